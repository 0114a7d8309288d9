package it.dralefen.sdk.exception.storage;

/** The search history database was closed or failed. */
public class DralefenDatabaseException extends DralefenStorageException {

    public DralefenDatabaseException() {
        super("DralefenDatabaseException");
    }

    public DralefenDatabaseException(String message) {
        super(message);
    }
}
