/*
 * Base of the lens failures: the invalid-lens and unsupported-scanner exceptions extend it, so a
 * single catch handles both.
 */
package it.dralefen.sdk.exception.lens;

import it.dralefen.sdk.exception.DralefenException;

/** A lens cannot be used. */
public class DralefenLensException extends DralefenException {

    public DralefenLensException() {
        super("DralefenLensException");
    }

    public DralefenLensException(String message) {
        super(message);
    }
}
