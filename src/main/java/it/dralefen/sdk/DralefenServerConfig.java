package it.dralefen.sdk;

/**
 * Where the SDK's server is: the base URL of its HTTP API (the config, analytics and data removal
 * calls). The search WebSocket endpoints come from the config that this server returns.
 */
public class DralefenServerConfig {

    /** System property that names the HTTP base URL when no server config is set in code. */
    public static final String PROPERTY_HTTP_BASE_URL = "dralefen.server.url";

    private final String httpBaseUrl;

    public DralefenServerConfig(String httpBaseUrl) {
        this.httpBaseUrl = httpBaseUrl;
    }

    /** The server named by the system property, or null when it is not set. */
    public static DralefenServerConfig fromSystemProperty() {
        String url = System.getProperty(PROPERTY_HTTP_BASE_URL);
        return url == null || url.isEmpty() ? null : new DralefenServerConfig(url);
    }

    public String getHttpBaseUrl() {
        return httpBaseUrl;
    }
}
