/*
 * Runs a value through the rules that subclasses register in addValidators, returning false at the
 * first failing rule and true if all pass, including when none are registered.
 */
package com.zalmerix.domain.validation;

import com.zalmerix.domain.validation.rules.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite of all validators
 */
public abstract class CompositeValidator<T> implements ValidationRule<T> {

    protected final List<Validator<T>> validators = new ArrayList<>();

    public CompositeValidator() {
        // This call happens before any subclass constructor runs, so subclasses must not use their
        // own fields here.
        addValidators();
    }

    protected abstract void addValidators();

    @Override
    public boolean validate(T value) {
        for (Validator<T> validator : validators) {
            if (!validator.validate(value)) {
                return false;
            }
        }
        return true;
    }
}
