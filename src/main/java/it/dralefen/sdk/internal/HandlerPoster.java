package it.dralefen.sdk.internal;

import android.os.Handler;

/**
 * Wraps a Handler. post runs the task on that handler's looper thread.
 */
class HandlerPoster {

    private final Handler handler;

    HandlerPoster(Handler handler) {
        this.handler = handler;
    }

    /**
     * posts the task
     * @param runnable - task to be posted
     * @return boolean - true if the runnable was posted
     */
    boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }
}
