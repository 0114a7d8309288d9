/*
 * Turns JSON text or an already parsed object into a DralefenSearchResult. A null input, or text
 * that is not valid JSON, yields null instead of an exception.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"type": ..., "data": {"items": [...], "cursor": ..., "dataset_id": ...}} into a
 * DralefenSearchResult.
 */
class SearchResultDeserializer extends BaseResponseDeserializer {
    @Override
    public Object deserialize(String data) {
        return parseResult(data);
    }

    @Override
    public Object deserialize(JSONObject object) {
        return parseResult(object);
    }

    private String parseCursor(JSONObject data) {
        // optString gives an empty string for a missing key, and null comes back only when the
        // data object itself is absent.
        return data != null ? data.optString("cursor") : null;
    }

    private String parseDatasetId(JSONObject data) {
        return data != null ? data.optString("dataset_id") : null;
    }

    private JSONArray parseItems(JSONObject data) {
        // optJSONArray returns null when items is missing or is not an array.
        return data != null ? data.optJSONArray("items") : null;
    }

    public DralefenSearchResult parseResult(String json) {
        DralefenSearchResult result = null;
        try {
            if (json != null) {
                JSONObject object = new JSONObject(json);
                result = parseResult(object);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public DralefenSearchResult parseResult(JSONObject object) {
        DralefenSearchResult result = null;
        if(object != null) {
            // A missing or non-object data field makes items, cursor and dataset id all null,
            // while a missing type becomes an empty string.
            result = new DralefenSearchResult(parseItems(object.optJSONObject("data")),
                    parseCursor(object.optJSONObject("data")),
                    parseDatasetId(object.optJSONObject("data")),
                    object.optString("type"));
        }
        return result;
    }
}
