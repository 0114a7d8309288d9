/*
 * Keeps one server config in a lazily created process-wide instance. getInstance is synchronized
 * so concurrent first calls share one object, while the config itself is read and written without
 * locking and starts as null.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenServerConfig;

public class DralefenDebugServerConfigHelper {
    private static DralefenDebugServerConfigHelper sInstance;

    public synchronized static DralefenDebugServerConfigHelper getInstance() {
        if (sInstance == null) sInstance = new DralefenDebugServerConfigHelper();
        return sInstance;
    }

    private DralefenDebugServerConfigHelper() {}

    public DralefenServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(DralefenServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    private DralefenServerConfig serverConfig;
}
