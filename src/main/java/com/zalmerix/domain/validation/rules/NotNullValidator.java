/*
 * Accepts any non-null string, including the empty one; the validator sets put it first so that
 * later rules never see null.
 */
package com.zalmerix.domain.validation.rules;

public class NotNullValidator implements Validator<String> {
    public NotNullValidator() {
    }

    public boolean isNotNull(String text) {
        return text != null;
    }

    @Override
    public boolean validate(String value) {
        return isNotNull(value);
    }
}
