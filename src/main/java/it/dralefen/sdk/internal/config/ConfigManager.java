/*
 * Stores the account id, API key, space id, loaded config and analytics switch behind one lock.
 * Every accessor is synchronized, so a reader on another thread sees the latest write.
 */
package it.dralefen.sdk.internal.config;

/** The client's credentials and the config loaded for them. */
public class ConfigManager {

    private String accountId;
    private String apiKey;
    private String spaceId;
    private Config config;
    /**
     * Analytics start enabled, so events can be tracked before any setting turns them off.
     */
    private boolean analyticsEnabled = true;

    public synchronized String getAccountId() {
        return accountId;
    }

    public synchronized void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public synchronized String getApiKey() {
        return apiKey;
    }

    public synchronized void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public synchronized String getSpaceId() {
        return spaceId;
    }

    public synchronized void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public synchronized Config getConfig() {
        return config;
    }

    public synchronized void setConfig(Config config) {
        this.config = config;
    }

    public synchronized boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public synchronized void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    /** Forgets the credentials and the config, as before the SDK was opened. */
    public synchronized void reset() {
        // reset leaves analyticsEnabled alone, so a switched-off analytics setting survives a
        // reset.
        accountId = null;
        apiKey = null;
        spaceId = null;
        config = null;
    }
}
