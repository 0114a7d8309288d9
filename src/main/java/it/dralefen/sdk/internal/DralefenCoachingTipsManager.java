/*
 * Records per lens id whether its coaching tip has been shown, as booleans in a preferences store
 * named by PREFS_KEY; isShown gives false for an unmarked id and mark sets it true.
 */
package it.dralefen.sdk.internal;

import android.content.Context;

public class DralefenCoachingTipsManager {

    private static final String PREFS_KEY = "it.dralefen.sdk.COACHING_TIPS";
    private final PreferencesStore keyValueStorage;

    public DralefenCoachingTipsManager(Context context) {
        // The public constructor passes false for commit.
        this(context, false);
    }

    DralefenCoachingTipsManager(Context context, boolean commit) {
        this.keyValueStorage =
                new SharedPreferencesStore(context,
                        PREFS_KEY,
                        commit);
    }

    boolean isShown(String lensId) {
        return keyValueStorage.getBoolean(lensId, false);
    }

    void mark(String lensId) {
        keyValueStorage.putBoolean(lensId, true);
    }
}
