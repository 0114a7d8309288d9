/*
 * Works like the plain name set but trims before measuring, so "   " fails and "  Al  " counts as
 * 2 characters within 1 to 255.
 */
package com.zalmerix.domain.validation.sets;

import com.zalmerix.domain.validation.CompositeValidator;
import com.zalmerix.domain.validation.rules.LengthRangeValidator;
import com.zalmerix.domain.validation.rules.NotNullValidator;

import javax.inject.Inject;

/**
 * Validator set
 */
public class TrimmedNameValidatorSet extends CompositeValidator<String> {
    @Inject
    public TrimmedNameValidatorSet() {
    }

    @Override
    protected void addValidators() {
        validators.add(new NotNullValidator());
        validators.add(new LengthRangeValidator(true, 1, 255));
    }
}
