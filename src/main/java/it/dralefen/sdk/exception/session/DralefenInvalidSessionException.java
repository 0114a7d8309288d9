package it.dralefen.sdk.exception.session;

import it.dralefen.sdk.exception.DralefenException;

/** The session was invalidated. */
public class DralefenInvalidSessionException extends DralefenException {

    public DralefenInvalidSessionException() {
        super("DralefenInvalidSessionException");
    }

    public DralefenInvalidSessionException(String message) {
        super(message);
    }
}
