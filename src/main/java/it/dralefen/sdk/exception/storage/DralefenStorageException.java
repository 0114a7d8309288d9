package it.dralefen.sdk.exception.storage;

import it.dralefen.sdk.exception.DralefenException;

/** Search history could not be read or written. */
public class DralefenStorageException extends DralefenException {

    public DralefenStorageException() {
        super("DralefenStorageException");
    }

    public DralefenStorageException(String message) {
        super(message);
    }
}
