package it.dralefen.sdk.internal;

import android.os.CountDownTimer;

/**
 * A one-second countdown used only for its finish. Ticks arrive once a second and are ignored.
 */
class DebounceTimer extends CountDownTimer {

    private boolean pending;

    public DebounceTimer() {
        super(1000, 1000);
    }

    /**
     * Attempts to debounce a call.
     * Invoking this method begins debouncing if it is not already active.
     * If the timer is already debouncing, then the timer is reset and debouncing
     * continues. The duration of a debounce is 1 second.
     * <p> </p>
     * @return <ul>
     *          <li> true if the timer was already debouncing. </li>
     *          <li> false if the timer was not debouncing, and is now debouncing. </li>
     *          </ul>
     */
    public boolean debounce() {
        if (pending) {
            // Restarting pushes the end a full second past this call.
            cancel();
            start();
            return true;
        } else {
            pending = true;
            start();
            return false;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) { }

    @Override
    public void onFinish() {
        // Clearing this makes the next debounce() call report false and start fresh.
        this.pending = false;
    }
}
