package it.dralefen.sdk.internal;

public interface DralefenDebugDelegate {
    /**
     * Implemented by whatever is passed to DralefenDebug.setDebugDelegate.
     */
    void reset();
}
