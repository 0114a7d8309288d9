/*
 * Holds the SDK's runtime state: an injector built from the given module, a config manager, a
 * server config, and one process-wide instance kept through a static getter and setter. The init
 * methods only forward to the config manager, so it has to be assigned before they run.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.internal.config.Config;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.di.DralefenInject;
import it.dralefen.sdk.internal.di.DralefenInjector;
import it.dralefen.sdk.internal.modules.BaseInjectionModule;

public class DralefenContext {
    private static DralefenContext shared;
    /**
     * Marked for injection, but no code in this class assigns it, so it must be set from outside
     * before initClientConfig, initClientCredentials or setAnalyticsEnabled is called.
     */
    @DralefenInject public ConfigManager configManager;
    @DralefenInject public DralefenServerConfig serverConfig;
    private DralefenInjector injector;

    public static DralefenContext getShared() {
        return shared;
    }

    public static void setShared(DralefenContext shared) {
        DralefenContext.shared = shared;
    }

    public DralefenContext(BaseInjectionModule module) {
        assert module != null;
        this.injector = new DralefenInjector(module);
    }

    public DralefenInjector getInjector() {
        return injector;
    }

    public void initClientConfig(Config config) {
        configManager.setConfig(config);
    }

    public void initClientCredentials(String accountId, String apiKey, String spaceId) {
        assert(configManager != null);
        configManager.setAccountId(accountId);
        configManager.setApiKey(apiKey);
        configManager.setSpaceId(spaceId);
    }

    public void initialize(DralefenServerConfig serverConfig) {
        // The reset runs only when a manager is present; the server config is replaced either way,
        // and null is accepted.
        if (configManager != null) configManager.reset();
        this.serverConfig = serverConfig;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        configManager.setAnalyticsEnabled(enabled);
    }
}
