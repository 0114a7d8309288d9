/*
 * Starts the activity by class name: the launcher holds the mode and the target class, and launch
 * puts the mode's name in an extra that DralefenCustomActivity turns back into the enum with
 * valueOf.
 */
package it.dralefen.sdk;

import android.content.Context;
import android.content.Intent;

/** Starts the SDK's camera activity, or the host's subclass of it. */
public final class DralefenUI {

    public static final String EXTRA_ACTIVITY_MODE = "it.dralefen.sdk.EXTRA_ACTIVITY_MODE";
    /**
     * A class name rather than a class, so the default and a custom class both go through
     * setClassName.
     */
    static final String DEFAULT_ACTIVITY = "it.dralefen.sdk.DralefenCustomActivity";

    private DralefenUI() {
    }

    public static class ActivityLauncher {
        private final Dralefen dralefen;
        private final DralefenActivityMode mode;
        private String className = DEFAULT_ACTIVITY;

        public ActivityLauncher(Dralefen dralefen, DralefenActivityMode mode) {
            this.dralefen = dralefen;
            this.mode = mode;
        }

        /** The activity class to start, a subclass of DralefenCustomActivity. */
        public ActivityLauncher customClassName(String className) {
            this.className = className;
            return this;
        }

        public void launch(Context context) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            // Sent as name(), which the activity parses with valueOf.
            intent.putExtra(EXTRA_ACTIVITY_MODE, mode.name());
            // A context that is not an activity, such as the application, has no task to start
            // into, so Android requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
