package it.dralefen.sdk.exception.lens;

/** The lens id names none of the SDK's lenses. */
public class DralefenInvalidLensException extends DralefenLensException {

    public DralefenInvalidLensException() {
        super("DralefenInvalidLensException");
    }

    public DralefenInvalidLensException(String message) {
        super(message);
    }
}
