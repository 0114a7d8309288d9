package it.dralefen.sdk.internal;

import android.content.SharedPreferences;

/** The preferences that switch experimental ("labs") features on or off. */
public class LabsManager {

    private final SharedPreferences prefs;

    public LabsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
