package com.zalmerix.domain.validation.sets;

import com.zalmerix.domain.validation.CompositeValidator;
import com.zalmerix.domain.validation.rules.LengthRangeValidator;
import com.zalmerix.domain.validation.rules.NotNullValidator;
import com.zalmerix.domain.validation.rules.PatternValidator;

import javax.inject.Inject;

/**
 * Validator set
 */
public class EmailValidator extends CompositeValidator<String> {

    @Inject
    public EmailValidator() {
    }

    @Override
    protected void addValidators() {
        validators.add(new NotNullValidator());
        validators.add(new LengthRangeValidator(3, 255));
        // One @ with text on both sides, a dot in the domain part and no whitespace.
        validators.add(new PatternValidator("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$"));
    }
}
