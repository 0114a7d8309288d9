/*
 * Checked exception whose getMessage returns the message kept in its own field rather than
 * Throwable's.
 */
package com.zalmerix.external.repository.saveditems;

public class InvalidSavedItemsException extends Exception {

    private String message;

    public InvalidSavedItemsException(final String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
