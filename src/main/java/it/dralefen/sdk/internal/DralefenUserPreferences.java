package it.dralefen.sdk.internal;

/** What the SDK keeps about the user on the device: the fingerprint, launch count and GDPR flags. */
public interface DralefenUserPreferences {
    void clearFingerprint();

    int getAppLaunchCount();

    String getFingerprint();

    boolean getGDPRUserConsented();

    boolean getUserRequiresGDPRCompliance();

    void incrementAppLaunchCount();

    void setFingerprint(String fingerprint);

    void setGDPRUserConsented(boolean gdprUserConsent);

    void setUserRequiresGDPRCompliance(boolean userRequires);
}
