package it.dralefen.sdk.internal;

/** Told when a camera preview's local detection stops and starts again, and asked whether it is paused. */
public interface OnDetectionStateChangeListener {
    boolean isDetectionSuspended();

    void onDetectionSuspended();

    void onDetectionResumed();
}
