/*
 * Accepts a non-null name of 1 to 255 characters with whitespace counted, so a name made only of
 * spaces passes.
 */
package com.zalmerix.domain.validation.sets;

import com.zalmerix.domain.validation.CompositeValidator;
import com.zalmerix.domain.validation.rules.LengthRangeValidator;
import com.zalmerix.domain.validation.rules.NotNullValidator;
import com.zalmerix.domain.validation.validators.PasswordValidator;

import javax.inject.Inject;

/**
 * Validator set
 */
public class NameValidatorSet extends CompositeValidator<String> implements PasswordValidator {

    @Inject
    public NameValidatorSet() {
    }

    @Override
    protected void addValidators() {
        // The null check must come first, because the length rule would throw on null.
        validators.add(new NotNullValidator());
        validators.add(new LengthRangeValidator(1, 255));
    }
}
