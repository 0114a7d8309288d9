package it.dralefen.sdk.internal;

/*
 * Notifies the UI layer when a tap gesture handled by a DralefenTapToSearchCoordinator has completed.
 */
public interface DralefenTapToSearchCoordinationListener {

    /**
     * Receives the tap position taken from the touch event that ended the gesture.
     */
    void onTouchCompleted(float x, float y);

}
