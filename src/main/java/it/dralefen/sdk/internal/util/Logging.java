/*
 * One shared instance forwards debug, warning and error messages to android.util.Log under the
 * caller's tag.
 */
package it.dralefen.sdk.internal.util;

import android.util.Log;

/** The SDK's log, written to the platform log. */
public class Logging {

    private static final Logging INSTANCE = new Logging();

    public static Logging getInstance() {
        return INSTANCE;
    }

    public void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
