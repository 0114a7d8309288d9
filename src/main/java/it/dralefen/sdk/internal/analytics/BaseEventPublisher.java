/*
 * Gives analytics publishers a shared way to post a message through the network descriptor and to
 * judge the answer. A subclass implements postEventMessage by posting the message's string form
 * with one of the two post helpers, checking the result with the matching isSuccess, and it may
 * log the outcome with buildLogMessage. The config manager is only stored here, for subclasses.
 */
package it.dralefen.sdk.internal.analytics;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.DynamicEndpointNetworkDescriptor;
import it.dralefen.sdk.internal.NetworkResponse;
import it.dralefen.sdk.internal.config.ConfigManager;

import java.io.IOException;
import java.net.URL;

/** Posts analytics messages; a 2xx answer counts as delivered. */
public abstract class BaseEventPublisher {

    protected final DynamicEndpointNetworkDescriptor networkDescriptor;
    protected final ConfigManager configManager;

    protected BaseEventPublisher(DynamicEndpointNetworkDescriptor networkDescriptor, ConfigManager configManager) {
        this.networkDescriptor = networkDescriptor;
        this.configManager = configManager;
    }

    /** Whether the message was delivered. */
    public abstract boolean postEventMessage(AnalyticsMessage message);

    protected int post(URL url, AnalyticsMessage message) throws IOException {
        // A null deserializer is passed, so only the status code of the answer is used; an
        // IOException from the network descriptor reaches the caller.
        return networkDescriptor.post(url, message.toString(), null).getStatusCode();
    }

    protected <T> NetworkResponse<T> post(URL url, BaseResponseDeserializer<T> deserializer, AnalyticsMessage message) throws IOException {
        return networkDescriptor.post(url, message.toString(), deserializer);
    }

    protected boolean isSuccess(int status) {
        // The range is half-open: 200 through 299 pass, so 204 succeeds while 199 and 300 fail.
        return status >= 200 && status < 300;
    }

    /**
     * A null response counts as a failure instead of throwing.
     */
    protected boolean isSuccess(NetworkResponse<?> response) {
        return response != null && response.isSuccess();
    }

    protected String buildLogMessage(AnalyticsMessage message, boolean success) {
        // Counts the entries of the message's event-queue array; a null message, or one without
        // that array, reports 0, giving "post of 0 events failed".
        int count = message != null && message.optJSONArray(AnalyticsMessage.KEY_EVENT_QUEUE) != null
                ? message.optJSONArray(AnalyticsMessage.KEY_EVENT_QUEUE).length() : 0;
        return "post of " + count + " events " + (success ? "succeeded" : "failed");
    }
}
