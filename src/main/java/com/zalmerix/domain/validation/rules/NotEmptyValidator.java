/*
 * Accepts a string only if it is non-null and has at least one character; a single space passes.
 */
package com.zalmerix.domain.validation.rules;

public class NotEmptyValidator implements Validator<String> {
    public NotEmptyValidator() {
    }

    public boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    @Override
    public boolean validate(String value) {
        return isNotEmpty(value);
    }
}
