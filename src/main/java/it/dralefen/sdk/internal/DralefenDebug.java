/*
 * Exposes debug hooks on a single lazily built instance. Every setter and the reset do nothing,
 * and areDebugToastsEnabled always returns false, so nothing passed in is stored.
 */
package it.dralefen.sdk.internal;

/**
 * Lazily created singleton. Unlike DralefenDebugServerConfigHelper, getInstance here is not
 * synchronized.
 */
public final class DralefenDebug {
    private static DralefenDebug sInstance;

    public static DralefenDebug getInstance() {
        if (sInstance == null) sInstance = new DralefenDebug();

        return sInstance;
    }

    private DralefenDebug() { }

    public boolean areDebugToastsEnabled() {
        return false;
    }

    public void setDebugDelegate(DralefenDebugDelegate delegate) {

    }

    public void setDebugToastsEnabled(boolean enabled) {
    }

    public void resetDralefen() {

    }
}
