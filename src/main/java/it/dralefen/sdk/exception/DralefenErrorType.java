package it.dralefen.sdk.exception;

/**
 * Kinds of SDK failure. Each has a stable numeric code, which search history stores with an error.
 */
public enum DralefenErrorType {
    UNKNOWN(0),
    IMAGE_PROCESSING(1),
    OPERATION_CANCELLED(2),
    WEB_SOCKET_CONNECTION(3),
    WORKFLOW_OPERATION_FAILED(4),
    WORKFLOW_OPERATION_NO_RESULTS(5),
    WORKFLOW_TIMEOUT(6);

    private final int code;

    DralefenErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code reads back as UNKNOWN. */
    public static DralefenErrorType fromCode(int code) {
        for (DralefenErrorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
