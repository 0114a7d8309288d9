/*
 * Accepts passwords that are non-null, 7 to 255 characters long and match the pattern rule,
 * checked in that order.
 */
package com.zalmerix.domain.validation.sets;

import com.zalmerix.domain.validation.CompositeValidator;
import com.zalmerix.domain.validation.rules.LengthRangeValidator;
import com.zalmerix.domain.validation.rules.NotNullValidator;
import com.zalmerix.domain.validation.rules.PatternValidator;

import javax.inject.Inject;

/**
 * Validator set
 */
public class PasswordValidatorSet extends CompositeValidator<String> {

    @Inject
    public PasswordValidatorSet() {
    }

    @Override
    protected void addValidators() {
        validators.add(new NotNullValidator());
        validators.add(new LengthRangeValidator(7, 255));
        // Requires no whitespace, at least one digit and at least one non-digit: "abc1234" passes
        // and "1234567" fails.
        validators.add(new PatternValidator("^(?=\\S*\\d+)(?=\\S*(\\D+))\\S*$"));
    }
}
