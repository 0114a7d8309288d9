/*
 * Keeps per-user SDK values (a fingerprint, an app launch count and two GDPR flags) in one
 * PreferencesStore and fills each one lazily from older SharedPreferences files. Each getter first
 * checks whether its key exists in the store. If it does not, a migrate method copies the legacy
 * value, or a default, into the store, so later reads come straight from the store. Setters write
 * the store directly, which also stops that key from being migrated later. clearFingerprint
 * removes the current value and both legacy sources, so a later getFingerprint cannot bring an old
 * value back.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import it.dralefen.sdk.internal.util.Logging;

public class DralefenUserPreferencesImpl implements DralefenUserPreferences {
    /**
     * Name of the single store that holds every current value; all KEY_ constants below are keys
     * inside it.
     */
    private static final String PREFS_KEY = "it.dralefen.sdk.DRALEFEN_USER_PREFERENCES";
    private static final String KEY_FINGERPRINT = "KEY_FINGERPRINT";
    private static final String KEY_APP_LAUNCH_COUNT = "KEY_APP_LAUNCH_COUNT";
    private static final String KEY_GDPR_USER_CONSENTED = "KEY_GDPR_USER_CONSENTED";
    private static final String KEY_USER_REQUIRES_GDPR_COMPLIANCE = "KEY_USER_REQUIRES_GDPR_COMPLIANCE";
    private static final String KEY_GDPR_COUNTRY_CODE = "KEY_GDPR_COUNTRY_CODE";
    private static final String KEY_GDPR_LANGUAGE_CODE = "KEY_GDPR_LANGUAGE_CODE";

    /**
     * Legacy SharedPreferences file names (the PREFS_ ones) and the keys inside them (the KEY_
     * ones); they are used only by the migrate and clearLegacy methods.
     */
    @Deprecated
    private static final String DEPRECATED_PREFS_KEY_USER_ID = "it.dralefen.sdk.USER_ID";
    @Deprecated
    private static final String DEPRECATED_PREFS_KEY_FINGERPRINT = "PREFS_KEY_FINGERPRINT";
    @Deprecated
    private static final String DEPRECATED_PREFS_KEY_AD_ID = "it.dralefen.sdk.AD_ID";
    @Deprecated
    private static final String DEPRECATED_PREFS_KEY_APP_LAUNCH_COUNT = "it.dralefen.sdk.APP_LAUNCH_COUNT";
    @Deprecated
    private static final String DEPRECATED_PREFS_KEY_GDPR_COMPLIANCE = "PREFS_KEY_GDPR_COMPLIANCE";
    @Deprecated
    private static final String DEPRECATED_KEY_USER_ID = "KEY_USER_ID";
    @Deprecated
    private static final String DEPRECATED_KEY_FINGERPRINT = "KEY_FINGERPRINT";
    @Deprecated
    private static final String DEPRECATED_KEY_AD_ID = "KEY_AD_ID";
    @Deprecated
    private static final String DEPRECATED_KEY_APP_LAUNCH_COUNT = "KEY_APP_LAUNCH_COUNT";
    @Deprecated
    private static final String DEPRECATED_KEY_USER_CONSENTED = "KEY_USER_CONSENTED";
    @Deprecated
    private static final String DEPRECATED_KEY_USER_REQUIRES_GDPR_COMPLIANCE
            = "KEY_USER_REQUIRES_GDPR_COMPLIANCE";

    /**
     * Used only to open the legacy SharedPreferences files; current values go through
     * keyValueStorage.
     */
    private final Context context;
    private final PreferencesStore keyValueStorage;

    /**
     * encryptionEnabled is passed unchanged to SharedPreferencesStore; this constructor does no
     * legacy cleanup.
     */
    public DralefenUserPreferencesImpl(Context context, boolean encryptionEnabled) {
        this.context = context;
        this.keyValueStorage = new SharedPreferencesStore(context, PREFS_KEY, encryptionEnabled);
    }

    public DralefenUserPreferencesImpl(Context context) {
        this(context, false);
        // Only this constructor clears the legacy ad id, and it runs after the store exists
        // because clearLegacyAdId also removes a key from it.
        clearLegacyAdId();
    }

    /**
     * Removes only the fingerprint key from its legacy file and writes asynchronously with
     * apply().
     */
    private void clearLegacyFingerprint() {
        context.getSharedPreferences(DEPRECATED_PREFS_KEY_FINGERPRINT, Context.MODE_PRIVATE)
                .edit()
                .remove(DEPRECATED_KEY_FINGERPRINT)
                .apply();
    }

    private void clearLegacyUserId() {
        context.getSharedPreferences(DEPRECATED_PREFS_KEY_USER_ID, Context.MODE_PRIVATE)
                .edit()
                .remove(DEPRECATED_KEY_USER_ID)
                .apply();
    }

    private void clearLegacyAdId() {
        // Wipes the whole legacy ad-id file with clear(); commit() writes synchronously, so the
        // constructor returns only after the file is emptied.
        context.getSharedPreferences(DEPRECATED_PREFS_KEY_AD_ID, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
        keyValueStorage.remove(DEPRECATED_KEY_AD_ID);
    }

    /**
     * When the legacy file has no count, 0 is written, so the key exists afterwards and this
     * migration runs at most once per missing key.
     */
    private void migrateAppLaunchCount() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPRECATED_PREFS_KEY_APP_LAUNCH_COUNT, Context.MODE_PRIVATE);
        int appLaunchCount = sharedPreferences.getInt(DEPRECATED_KEY_APP_LAUNCH_COUNT, 0);
        keyValueStorage.putInt(KEY_APP_LAUNCH_COUNT, appLaunchCount);
        Logging.getInstance().d("Dralefen.Storage", "migrating app launch count: " + appLaunchCount);
    }

    /**
     * A legacy fingerprint takes priority; only when that key is absent is the still older user id
     * used as the fingerprint.
     */
    private void migrateFingerprint() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPRECATED_PREFS_KEY_FINGERPRINT, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(DEPRECATED_KEY_FINGERPRINT)) {
            String fingerprint = sharedPreferences.getString(DEPRECATED_KEY_FINGERPRINT, null);
            keyValueStorage.putString(KEY_FINGERPRINT, fingerprint);
            Logging.getInstance().d("Dralefen.Storage", "migrating fingerprint: " + fingerprint);

        } else {
            migrateUserIdToFingerprint();
        }
    }

    /**
     * Both GDPR flags come from the same legacy file, and each defaults to false when its key is
     * missing there.
     */
    private void migrateGdprUserConsented() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPRECATED_PREFS_KEY_GDPR_COMPLIANCE, Context.MODE_PRIVATE);
        boolean gdprUserConsented = sharedPreferences.getBoolean(DEPRECATED_KEY_USER_CONSENTED, false);
        keyValueStorage.putBoolean(KEY_GDPR_USER_CONSENTED, gdprUserConsented);
        Logging.getInstance().d("Dralefen.Storage", "gdpr user consented: " + gdprUserConsented);
    }

    /**
     * userId is null when the legacy file lacks the key, and that null is what gets passed to
     * putString.
     */
    private void migrateUserIdToFingerprint() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPRECATED_PREFS_KEY_USER_ID, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(DEPRECATED_KEY_USER_ID, null);
        keyValueStorage.putString(KEY_FINGERPRINT, userId);
        Logging.getInstance().d("Dralefen.Storage", "migrating user-id: " + userId);

    }

    private void migrateUserRequiresGdprCompliance() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPRECATED_PREFS_KEY_GDPR_COMPLIANCE, Context.MODE_PRIVATE);
        boolean userRequiresGdprCompliance = sharedPreferences.getBoolean(DEPRECATED_KEY_USER_REQUIRES_GDPR_COMPLIANCE, false);
        keyValueStorage.putBoolean(KEY_USER_REQUIRES_GDPR_COMPLIANCE, userRequiresGdprCompliance);
        Logging.getInstance().d("Dralefen.Storage", "user requires gdpr compliance: " + userRequiresGdprCompliance);
    }

    /**
     * Legacy copies must be removed as well; otherwise the next getFingerprint would find the key
     * missing and migrate the old value back.
     */
    @Override
    public void clearFingerprint() {
        keyValueStorage.remove(KEY_FINGERPRINT);
        clearLegacyFingerprint();
        clearLegacyUserId();
    }

    @Override
    public int getAppLaunchCount() {
        // The contains check runs on every call, but the migration writes the key, so the legacy
        // file is read only on the first call. The same pattern repeats in the three getters
        // below.
        if (!keyValueStorage.contains(KEY_APP_LAUNCH_COUNT)) {
            migrateAppLaunchCount();
        }
        return keyValueStorage.getInt(KEY_APP_LAUNCH_COUNT, 0);
    }

    @Override
    public String getFingerprint() {
        if (!keyValueStorage.contains(KEY_FINGERPRINT)) {
            migrateFingerprint();
        }
        return keyValueStorage.getString(KEY_FINGERPRINT, null);
    }

    @Override
    public boolean getGDPRUserConsented() {
        if (!keyValueStorage.contains(KEY_GDPR_USER_CONSENTED)) {
            migrateGdprUserConsented();
        }
        return keyValueStorage.getBoolean(KEY_GDPR_USER_CONSENTED, false);
    }

    @Override
    public boolean getUserRequiresGDPRCompliance() {
        if (!keyValueStorage.contains(KEY_USER_REQUIRES_GDPR_COMPLIANCE)) {
            migrateUserRequiresGdprCompliance();
        }
        return keyValueStorage.getBoolean(KEY_USER_REQUIRES_GDPR_COMPLIANCE, false);
    }

    @Override
    public void incrementAppLaunchCount() {
        // Reads through getAppLaunchCount so the legacy count is migrated first. For example, a
        // legacy count of 4 is stored as 4 and then written back as 5. At Integer.MAX_VALUE the
        // increment wraps to Integer.MIN_VALUE.
        int appLaunchCount = getAppLaunchCount();
        appLaunchCount++;
        keyValueStorage.putInt(KEY_APP_LAUNCH_COUNT, appLaunchCount);
    }

    @Override
    public void setFingerprint(String fingerprint) {
        // Writing the key directly means a later getFingerprint never consults the legacy files.
        keyValueStorage.putString(KEY_FINGERPRINT, fingerprint);
    }

    @Override
    public void setGDPRUserConsented(boolean gdprUserConsent) {
        keyValueStorage.putBoolean(KEY_GDPR_USER_CONSENTED, gdprUserConsent);
    }

    @Override
    public void setUserRequiresGDPRCompliance(boolean userRequires) {
        keyValueStorage.putBoolean(KEY_USER_REQUIRES_GDPR_COMPLIANCE, userRequires);
    }
}
