/*
 * Copies nine string fields from a mapping JSON object into a MappingSpec, storing each missing
 * key as an empty string rather than null. The String path returns null on null or malformed text.
 * ConfigDeserializer calls the JSONObject path once per entry and then sets the mapping id from
 * the map key.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.MappingSpec;

import org.json.JSONException;
import org.json.JSONObject;

class MappingSpecDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String jsonString) {
        return parseMappingSpec(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parseMappingSpec(json);
    }

    public MappingSpec parseMappingSpec(String jsonString) {
        if (jsonString != null) {
            try {
                return parseMappingSpec(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public MappingSpec parseMappingSpec(JSONObject json) {
        if (json != null) {
            MappingSpec mappingSpec = new MappingSpec();
            mappingSpec.setDescription(json.optString("description"));
            mappingSpec.setHeadline(json.optString("headline"));
            // The JSON key "identifier" feeds setId and is distinct from the mappingId that
            // ConfigDeserializer assigns.
            mappingSpec.setId(json.optString("identifier"));
            // Keys are matched case-sensitively, so "imageURL" and "thumbnailURL" must arrive with
            // exactly this casing.
            mappingSpec.setImageUrl(json.optString("imageURL"));
            mappingSpec.setName(json.optString("name"));
            mappingSpec.setPrice(json.optString("price"));
            mappingSpec.setSalePrice(json.optString("salePrice"));
            mappingSpec.setThumbnailUrl(json.optString("thumbnailURL"));
            mappingSpec.setUrl(json.optString("url"));
            return mappingSpec;
        } else {
            return null;
        }
    }
}
