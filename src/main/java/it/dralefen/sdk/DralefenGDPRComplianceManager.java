package it.dralefen.sdk;

import it.dralefen.sdk.internal.SharedInstanceManager;

/**
 * GDPR settings: whether this user must consent before the SDK is used, whether they have, and the
 * removal of their data from the server and this device.
 */
public class DralefenGDPRComplianceManager {

    private final SharedInstanceManager shared;

    DralefenGDPRComplianceManager(SharedInstanceManager shared) {
        this.shared = shared;
    }

    public void setUserRequiresGDPRCompliance(boolean requires) {
        shared.getUserPreferences().setUserRequiresGDPRCompliance(requires);
    }

    public boolean getUserRequiresGDPRCompliance() {
        return shared.getUserPreferences().getUserRequiresGDPRCompliance();
    }

    /** Set by the privacy policy consent screen. */
    public void setUserConsented(boolean consented) {
        shared.getUserPreferences().setGDPRUserConsented(consented);
    }

    public boolean getUserConsented() {
        return shared.getUserPreferences().getGDPRUserConsented();
    }

    /** The handler gets null once the data is gone, or the error. */
    public void removeServerData(DralefenCompletionHandler handler) {
        shared.removeUserData(handler);
    }
}
