/*
 * Builds the request for one user's stored data on top of the legacy network base. The url path
 * joins the account id from the config with the given fingerprint, and the only header added is
 * the API key, when one is set.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.internal.config.ConfigManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The server's record of one user (by fingerprint), which a GDPR data removal deletes. */
class UserDataNetworkDescriptor extends LegacyNetworkDescriptor {

    UserDataNetworkDescriptor(ConfigManager configManager, DralefenServerConfig config) {
        super(configManager, config);
    }

    URL getUserDataUrl(String fingerprint) throws MalformedURLException {
        // For account "a1" and fingerprint "f9" the path is "/v1/accounts/a1/users/f9".
        return buildRequestUrl("/v1/accounts/" + configManager.getAccountId() + "/users/" + fingerprint, null);
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (configManager.getApiKey() != null) {
            headers.put("X-Api-Key", configManager.getApiKey());
        }
        return headers;
    }
}
