package it.dralefen.sdk.exception.lens;

/** The lens is not available for a scanner (not in the config, or not in this build). */
public class DralefenScannerUnsupportedException extends DralefenLensException {

    public DralefenScannerUnsupportedException() {
        super("DralefenScannerUnsupportedException");
    }

    public DralefenScannerUnsupportedException(String message) {
        super(message);
    }
}
