/*
 * Accepts a string whose length, optionally measured after trimming, lies within inclusive bounds.
 */
package com.zalmerix.domain.validation.rules;

/**
 * Length Range Rule
 */
public class LengthRangeValidator implements Validator<String> {
    private final int minLength;
    private final int maxLength;
    private final boolean trimWhitespace;

    public LengthRangeValidator(int minLength, int maxLength) {
        this(false, minLength, maxLength);
    }

    public LengthRangeValidator(boolean trimWhitespace, int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.trimWhitespace = trimWhitespace;
    }

    public boolean isValidLength(String text) {
        if (trimWhitespace) {
            text = text.trim();
        }
        // Both bounds are inclusive. With 1 and 255, lengths 1 and 255 pass and the empty string
        // fails; with trimming on, "  ab " counts as 2. A null text throws NullPointerException.
        return text.length() >= minLength && text.length() <= maxLength;
    }

    @Override
    public boolean validate(String value) {
        return isValidLength(value);
    }
}
