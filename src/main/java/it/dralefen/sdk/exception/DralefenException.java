package it.dralefen.sdk.exception;

/**
 * Base of the SDK's checked exceptions; carries the DralefenError it stands for.
 */
public class DralefenException extends Exception {

    private final DralefenError error;

    public DralefenException(DralefenError error) {
        super(error != null ? error.getMessage() : null);
        this.error = error;
    }

    public DralefenException(DralefenErrorType type) {
        this(new DralefenError(type));
    }

    public DralefenException(String message) {
        this(new DralefenError(DralefenErrorType.UNKNOWN, message));
    }

    public DralefenError getError() {
        return error;
    }
}
