package it.dralefen.sdk.exception;

/**
 * An error that the SDK reports to a callback or listener: its type and an optional message.
 */
public class DralefenError extends Exception {

    private final DralefenErrorType type;

    public DralefenError(DralefenErrorType type) {
        this(type, null, null);
    }

    public DralefenError(DralefenErrorType type, String details) {
        this(type, details, null);
    }

    public DralefenError(DralefenErrorType type, String details, Throwable cause) {
        super(details != null ? details : String.valueOf(type), cause);
        this.type = type != null ? type : DralefenErrorType.UNKNOWN;
    }

    public DralefenErrorType getType() {
        return type;
    }

    public int getErrorCode() {
        return type.getCode();
    }

    public String getDetails() {
        return getMessage();
    }
}
