/*
 * Single-rule set that accepts any non-null, non-empty string and is created through its @Inject
 * constructor.
 */
package com.zalmerix.domain.validation.sets;

import com.zalmerix.domain.validation.CompositeValidator;
import com.zalmerix.domain.validation.rules.NotEmptyValidator;

import javax.inject.Inject;

public class NotEmptyValidatorSet extends CompositeValidator<String> {
    @Inject
    public NotEmptyValidatorSet() {
    }

    @Override
    protected void addValidators() {
        validators.add(new NotEmptyValidator());
    }
}
