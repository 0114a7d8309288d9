/*
 * Turns the analytics endpoint's reply, given as text or as a parsed JSON object, into an
 * AnalyticsResponse. Both deserialize overloads delegate to parseResponse. The string form parses
 * the text and forwards the result to the object form, which copies each known field across.
 */
package it.dralefen.sdk.internal.analytics;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsResponseDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String value) {
        return parseResponse(value);
    }

    @Override
    public Object deserialize(JSONObject value) {
        return parseResponse(value);
    }

    /**
     * Returns null for null input or for text that does not parse as a JSON object.
     */
    public AnalyticsResponse parseResponse(String jsonString) {
        AnalyticsResponse response = null;

        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                response = parseResponse(jsonObject);
            } catch (JSONException e) {
                // ignore
            }
        }

        return response;
    }

    public AnalyticsResponse parseResponse(JSONObject jsonObject) {
        AnalyticsResponse response = null;

        // optString yields an empty string for absent keys, so missing text fields become ""
        // rather than null, and the date fields pass "" to DateTimeUtils.getDate; optJSONObject
        // yields null when the key is absent or not an object.
        if (jsonObject != null) {
            DateTimeUtils dateUtils = new DateTimeUtils();

            response = new AnalyticsResponse();

            response.setCreatedAt(
                    dateUtils.getDate(jsonObject.optString("created_at")));

            response.setCreatedBy(jsonObject.optString("created_by"));

            response.setId(
                    jsonObject.optString("id"));

            response.setName(
                    jsonObject.optString("name"));

            JSONObject processStatus =
                    jsonObject.optJSONObject("process_status");
            response.setProcessStatus(processStatus);

            JSONObject tasks =
                    jsonObject.optJSONObject("tasks");
            response.setTasks(tasks);

            response.setUpdatedAt(
                    dateUtils.getDate(jsonObject.optString("updated_at")));

            response.setUpdatedBy(
                    jsonObject.optString("updated_by"));
        }

        return response;
    }
}
