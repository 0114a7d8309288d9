/*
 * Contract for checking a value, returning true when it is acceptable.
 */
package com.zalmerix.domain.validation;

public interface ValidationRule<T> {
    boolean validate(T value);
}
