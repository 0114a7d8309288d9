/*
 * Single-method check used as one rule inside the composite validator sets.
 */
package com.zalmerix.domain.validation.rules;

public interface Validator<T> {
    boolean validate(T value);
}
