/*
 * Builds the config request's URL and headers from the server config, the account id and optional
 * space id held by the parent descriptor, and the client's key and secret.
 */
package it.dralefen.sdk.internal.config.network;

import it.dralefen.sdk.DralefenServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The client config endpoint: {base}/v1/accounts/{accountId}[/spaces/{spaceId}]/config, called with
 * the client's API key and secret as headers.
 */
public class DralefenConfigNetworkDescriptor extends ConfigNetworkDescriptor {

    public static final String HEADER_API_KEY = "X-Api-Key";
    public static final String HEADER_API_SECRET = "X-Api-Secret";

    private final String apiKey;
    private final String apiSecret;

    public DralefenConfigNetworkDescriptor(DralefenServerConfig serverConfig, String accountId, String spaceId, String apiKey, String apiSecret) {
        super(serverConfig, accountId, spaceId);
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    @Override
    public URL getConfigUrl() throws MalformedURLException {
        // A single trailing slash is stripped before the path is added, so a base "h/" and a base
        // "h" both give "h/v1/accounts/...".
        String base = serverConfig.getHttpBaseUrl();
        if (base == null) {
            // A missing base URL is reported as a MalformedURLException, so callers handle it the
            // same way as a bad URL.
            throw new MalformedURLException("no server URL is set");
        }
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        url.append("/v1/accounts/").append(accountId);
        // Without a space id the path is /v1/accounts/{accountId}/config; with one,
        // /spaces/{spaceId} goes in before /config.
        if (spaceId != null) {
            url.append("/spaces/").append(spaceId);
        }
        return new URL(url.append("/config").toString());
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A null credential leaves its header out instead of sending an empty value, so the map
        // can come back empty.
        if (apiKey != null) {
            headers.put(HEADER_API_KEY, apiKey);
        }
        if (apiSecret != null) {
            headers.put(HEADER_API_SECRET, apiSecret);
        }
        return headers;
    }
}
