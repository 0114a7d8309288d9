/*
 * Accepts a string only if all of it matches the stored regex, which is recompiled on each call; a
 * null string throws NullPointerException.
 */
package com.zalmerix.domain.validation.rules;

import java.util.regex.Pattern;

/**
 * Regex Pattern Rule
 */
public class PatternValidator implements Validator<String> {

    private final String regex;

    public PatternValidator(String regex) {
        this.regex = regex;
    }

    public boolean matches(String text) {
        return Pattern.matches(regex, text);
    }

    @Override
    public boolean validate(String value) {
        return matches(value);
    }
}
