/*
 * Builds a Catalog from a JSON object or its text, reading "endpoint" and "lastUpdated". The
 * String path parses first and returns null on null or malformed text, while the JSONObject path
 * returns null only for null input. ConfigDeserializer calls parseCatalog once per catalog entry.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.Catalog;
import it.dralefen.sdk.internal.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CatalogDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String jsonString) {
        return parseCatalog(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parseCatalog(json);
    }

    public Catalog parseCatalog(String jsonString) {
        if (jsonString != null) {
            try {
                return parseCatalog(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public Catalog parseCatalog(JSONObject json) {
        if (json != null) {
            Catalog catalog = new Catalog();
            catalog.setEndpoint(json.optString("endpoint"));
            // A missing lastUpdated key reaches getDate as an empty string, not as null.
            catalog.setLastUpdated(new DateTimeUtils().getDate(json.optString("lastUpdated")));
            return catalog;
        } else {
            return null;
        }
    }
}
