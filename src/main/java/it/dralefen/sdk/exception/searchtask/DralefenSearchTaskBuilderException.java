package it.dralefen.sdk.exception.searchtask;

import it.dralefen.sdk.exception.DralefenException;

/** A search request lacks what to search for. */
public class DralefenSearchTaskBuilderException extends DralefenException {

    public DralefenSearchTaskBuilderException() {
        super("DralefenSearchTaskBuilderException");
    }

    public DralefenSearchTaskBuilderException(String message) {
        super(message);
    }
}
