/*
 * Is itself the JSON object, so the stored and uploaded form is the object's own keys: name,
 * category, an optional job_id, hit_timestamp as a decimal string, and a properties object. New
 * events are built from a descriptor and parameters. Stored events come back through initWithJson,
 * which also attaches their queue position, kept outside the JSON.
 */
package it.dralefen.sdk.internal.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One queued analytics event, in the JSON form that is stored and uploaded. The hit number is its
 * row in the queue; the hit timestamp is the time it was tracked, in ms.
 */
public class AnalyticsEvent extends JSONObject {

    static final String KEY_NAME = "name";
    static final String KEY_CATEGORY = "category";
    static final String KEY_JOB_ID = "job_id";
    static final String KEY_HIT_TIMESTAMP = "hit_timestamp";
    static final String KEY_PROPERTIES = "properties";

    private int hitNumber;

    private AnalyticsEvent(String json) throws JSONException {
        super(json);
    }

    AnalyticsEvent(BaseEventDescriptor descriptor, String jobId, Map<String, Object> params, long timestampMs) {
        try {
            put(KEY_NAME, descriptor.getName());
            put(KEY_CATEGORY, descriptor.getCategory());
            // putOpt skips a null job id, so that key is left out rather than set to null.
            putOpt(KEY_JOB_ID, jobId);
            // The time is stored as a string, e.g. 1500 becomes "1500", which getHitTimestamp
            // reads back.
            put(KEY_HIT_TIMESTAMP, String.valueOf(timestampMs));
            JSONObject properties = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Entries with a null key are dropped. Null values are kept as JSON null so
                    // the key still appears, and other values go through JSONObject.wrap.
                    if (entry.getKey() != null) {
                        properties.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : JSONObject.wrap(entry.getValue()));
                    }
                }
            }
            put(KEY_PROPERTIES, properties);
        } catch (JSONException ignored) {
        }
    }

    /** Null for unreadable JSON. */
    static AnalyticsEvent initWithJson(String json, int hitNumber) {
        try {
            AnalyticsEvent event = new AnalyticsEvent(json);
            // The hit number is not part of the JSON, so it is set here; events made by the other
            // constructor keep 0.
            event.hitNumber = hitNumber;
            return event;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getHitNumber() {
        return hitNumber;
    }

    public String getHitTimestamp() {
        return optString(KEY_HIT_TIMESTAMP);
    }

    public String getName() {
        return optString(KEY_NAME);
    }
}
