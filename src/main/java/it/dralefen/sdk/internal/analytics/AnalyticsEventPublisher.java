/*
 * Sends analytics messages to the endpoint named in the current configuration, either reporting
 * only whether the post succeeded or returning the parsed server response. Both posting methods
 * resolve the URL through getAnalyticsUrl, hand the message to the base class post methods and log
 * the outcome. They catch any exception and log it as a failure instead of throwing.
 */
package it.dralefen.sdk.internal.analytics;

import android.text.TextUtils;

import it.dralefen.sdk.internal.DynamicEndpointNetworkDescriptor;
import it.dralefen.sdk.internal.NetworkResponse;
import it.dralefen.sdk.internal.config.Config;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;

public class AnalyticsEventPublisher extends BaseEventPublisher {

    protected static final String TAG = "Dralefen.Analytics";

    public AnalyticsEventPublisher(DynamicEndpointNetworkDescriptor networkDescriptor, ConfigManager configManager) {
        super(networkDescriptor, configManager);
    }

    /**
     * Returns null when there is no config, no analytics section or an empty endpoint, and posting
     * is then skipped; a non-empty but malformed endpoint throws MalformedURLException, which both
     * posting methods catch.
     */
    public URL getAnalyticsUrl() throws MalformedURLException {
        URL url = null;

        Config config = configManager.getConfig();
        if (config != null) {
            Analytics analytics = config.getAnalytics();
            if (analytics != null) {
                String endpoint = analytics.getEndpoint();
                if (!TextUtils.isEmpty(endpoint)) {
                    url = new URL(endpoint);
                }
            }
        }

        return url;
    }

    /**
     * Does not parse a response object
     */
    @Override
    public boolean postEventMessage(AnalyticsMessage message) {
        // Stays -1 when the message is null, no URL is configured or an exception occurs, and that
        // value is what isSuccess then judges.
        int status = -1;
        if (message != null) {
            try {
                URL url = getAnalyticsUrl();

                if (url != null) {
                    status = post(url, message);
                    Logging.getInstance().d(TAG, buildLogMessage(message, isSuccess(status)));
                }
            } catch (Exception e) {
                Logging.getInstance().e(TAG, buildLogMessage(message, false), e);
            }
        }
        return isSuccess(status);
    }

    public NetworkResponse<AnalyticsResponse> postEventMessageForResponse(AnalyticsMessage message) {
        // Stays null in those same cases, so callers must check it before reading; otherwise the
        // body is parsed with AnalyticsResponseDeserializer.
        NetworkResponse<AnalyticsResponse> networkResponse = null;

        if (message != null) {
            try {
                URL url = getAnalyticsUrl();
                if (url != null) {
                    networkResponse = post(url, new AnalyticsResponseDeserializer(), message);
                    Logging.getInstance().d(TAG, buildLogMessage(message, isSuccess(networkResponse)));
                }
            } catch (Exception e) {
                Logging.getInstance().e(TAG, buildLogMessage(message, false), e);
            }
        }

        return networkResponse;
    }
}
