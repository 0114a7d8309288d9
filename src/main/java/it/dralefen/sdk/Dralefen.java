package it.dralefen.sdk;

import android.content.Context;

import it.dralefen.sdk.exception.initialization.DralefenMissingGDPRComplianceException;
import it.dralefen.sdk.internal.DralefenEventTrackerImpl;
import it.dralefen.sdk.internal.DralefenThemeImpl;
import it.dralefen.sdk.internal.SharedInstanceManager;
import it.dralefen.sdk.internal.config.Config;

/**
 * The SDK's entry point: open it with the client's credentials, then create sessions to search in.
 */
public class Dralefen {

    private static Dralefen instance;

    private final SharedInstanceManager shared;
    private final DralefenGDPRComplianceManager gdprComplianceManager;
    private final DralefenEventTracker eventTracker;

    private Dralefen(Context context) {
        this.shared = SharedInstanceManager.init(context);
        this.gdprComplianceManager = new DralefenGDPRComplianceManager(shared);
        this.eventTracker = new DralefenEventTrackerImpl(shared.getEventReporter());
    }

    public static synchronized Dralefen getInstance(Context context) {
        if (instance == null) {
            instance = new Dralefen(context);
        }
        return instance;
    }

    /**
     * Fetches the client's config from the server; the handler gets null once the SDK is open, or
     * the error, on the main thread.
     */
    public void open(String clientId, String apiKey, String apiSecret, DralefenCompletionHandler handler) {
        shared.open(clientId, apiKey, apiSecret, handler);
    }

    public boolean isOpen() {
        return shared.isOpen();
    }

    /**
     * A new session; null while the SDK is not open. Refused while the user must give GDPR consent
     * and has not.
     */
    public DralefenSession createSession() throws DralefenMissingGDPRComplianceException {
        if (gdprComplianceManager.getUserRequiresGDPRCompliance() && !gdprComplianceManager.getUserConsented()) {
            throw new DralefenMissingGDPRComplianceException("the user has not consented to the privacy policy");
        }
        return shared.createSession();
    }

    /** The privacy policy of the config that open fetched; null while the SDK is not open. */
    public DralefenPrivacyPolicy getPrivacyPolicy() {
        Config config = shared.getConfigManager().getConfig();
        return config != null ? config.getPrivacyPolicy() : null;
    }

    public DralefenGDPRComplianceManager getGdprComplianceManager() {
        return gdprComplianceManager;
    }

    public DralefenTheme getTheme() {
        return DralefenThemeImpl.getInstance();
    }

    public DralefenEventTracker getEventTracker() {
        return eventTracker;
    }
}
