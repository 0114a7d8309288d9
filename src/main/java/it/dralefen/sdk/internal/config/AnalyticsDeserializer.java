/*
 * Turns an analytics JSON object, or its text, into an Analytics that holds only the "endpoint"
 * string, and a missing endpoint becomes an empty string. The two deserialize overrides return the
 * same result as the typed parseAnalytics methods, which ConfigDeserializer calls directly.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String jsonString) {
        return parseAnalytics(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parseAnalytics(json);
    }

    public Analytics parseAnalytics(String jsonString) {
        if (jsonString != null) {
            try {
                // Malformed text throws JSONException here, which is swallowed, so the caller gets
                // null just as for null input.
                return parseAnalytics(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public Analytics parseAnalytics(JSONObject json) {
        if (json != null) {
            Analytics analytics = new Analytics();
            analytics.setEndpoint(json.optString("endpoint"));
            return analytics;
        } else {
            return null;
        }
    }
}
