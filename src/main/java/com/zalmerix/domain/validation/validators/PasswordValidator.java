package com.zalmerix.domain.validation.validators;

import com.zalmerix.domain.validation.ValidationRule;

/**
 * The rule that the sign-in screen checks a password with.
 */
public interface PasswordValidator extends ValidationRule<String> {
}
