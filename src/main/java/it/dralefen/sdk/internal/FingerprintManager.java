package it.dralefen.sdk.internal;

import java.util.UUID;

/** The anonymous id that searches and analytics carry: made once, kept in the user preferences. */
public class FingerprintManager {

    private final DralefenUserPreferences userPreferences;

    public FingerprintManager(DralefenUserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public synchronized String getFingerprint() {
        String fingerprint = userPreferences.getFingerprint();
        if (fingerprint == null || fingerprint.isEmpty()) {
            fingerprint = UUID.randomUUID().toString();
            userPreferences.setFingerprint(fingerprint);
        }
        return fingerprint;
    }
}
