/*
 * Builds the JSON form of a DralefenSearchResult. toJson returns null for a null result, and both
 * the string and the Object entry points go through it.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a DralefenSearchResult in the same {"type", "data"} shape that SearchResultDeserializer
 * reads.
 */
class SearchResultSerializer extends BaseResponseSerializer {

    private JSONObject toJsonData(DralefenSearchResult result) {
        JSONObject object = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so a null cursor, items list
            // or mapping id is simply absent from the output.
            object.put("cursor", result.getCursor());
            object.put("items", result.getItems());
            object.put("dataset_id", result.getMappingId());
        } catch (JSONException e) {

        }
        return object;
    }

    public JSONObject toJson(DralefenSearchResult result) {
        JSONObject object = null;
        if (result != null) {
            object = new JSONObject();
            try {
                object.put("type", result.getType());
                object.put("data", toJsonData(result));
            } catch (JSONException e) {

            }
        }
        return object;
    }

    public String toJsonString(DralefenSearchResult result) {
        // A null result makes toJson return null, so this throws NullPointerException.
        return toJson(result).toString();
    }

    @Override
    public JSONObject convertToJsonObject(Object data) {
        // Any object that is not a DralefenSearchResult causes a ClassCastException.
        return toJson((DralefenSearchResult) data);
    }

    @Override
    public String serialize(Object data) {
        return toJsonString((DralefenSearchResult) data);
    }
}
