/*
 * Base for request descriptors that build request URLs from the server config's HTTP base URL, an
 * endpoint path and query parameters, and that can look up endpoint paths by key. Subclasses pick
 * the constructor with or without the endpoint map. The assertions check the arguments only when
 * assertions are enabled.
 */
package it.dralefen.sdk.internal;

import android.net.Uri;

import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public abstract class LegacyNetworkDescriptor extends BaseNetworkDescriptor {

    protected final ConfigManager configManager;
    protected final DralefenServerConfig serverConfig;
    protected final Map<String, String> endpointsMap;

    protected LegacyNetworkDescriptor(ConfigManager configManager, DralefenServerConfig config) {
        assert configManager != null;
        assert config != null;

        this.configManager = configManager;
        this.serverConfig = config;
        this.endpointsMap = null;
    }

    protected LegacyNetworkDescriptor(ConfigManager configManager, Map<String, String> endpointsMap, DralefenServerConfig config) {
        assert configManager != null;
        assert endpointsMap != null;
        assert config != null;

        this.configManager = configManager;
        this.serverConfig = config;
        this.endpointsMap = endpointsMap;
    }

    /**
     * Returns null both when no map was given and when the key is absent, so callers cannot tell
     * the two cases apart.
     */
    String endpointFor(String key) {
        return endpointsMap != null ? endpointsMap.get(key) : null;
    }

    public URL buildRequestUrl(String endpointPath, Map<String, String> params) throws MalformedURLException {

        // The path is appended to the base URL with no separator, so one of the two must supply
        // the slash between them.
        final Uri.Builder builder = Uri.parse(getBaseUrl() + endpointPath).buildUpon();

        if (params != null) {
            // Each entry becomes an encoded query parameter in the map's iteration order; a null
            // map adds none.
            for ( String param : params.keySet() ) {
                builder.appendQueryParameter(param, params.get(param));
            }
        }

        final Uri requestUri = builder.build();

        // Throws MalformedURLException when the built string is not a URL that java.net.URL
        // accepts, such as a base URL with no scheme.
        return new URL(requestUri.toString());
    }

    private String getBaseUrl() {
        final String baseUrl = this.serverConfig.getHttpBaseUrl();
        Logging.getInstance().d(LogTag.NET, "getBaseUrl: "+baseUrl);
        return baseUrl;
    }

    private LegacyNetworkDescriptor() {
        configManager = null;
        serverConfig = null;
        endpointsMap = null;
    }
}
