/*
 * Builds a DralefenPrivacyPolicyLink from a JSON object's "call_to_action" and "url" strings, and
 * missing keys become empty strings. The String path returns null for null or malformed text,
 * while the JSONObject path returns null only for null input.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.DralefenPrivacyPolicyLink;
import it.dralefen.sdk.internal.BaseResponseDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

class PrivacyPolicyLinkDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String jsonString) {
        return parsePrivacyPolicyLink(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parsePrivacyPolicyLink(json);
    }

    public DralefenPrivacyPolicyLink parsePrivacyPolicyLink(String jsonString) {
        if (jsonString != null) {
            try {
                return parsePrivacyPolicyLink(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public DralefenPrivacyPolicyLink parsePrivacyPolicyLink(JSONObject json) {
        if (json != null) {
            // Order matters here: call_to_action is passed before url.
            return new DralefenPrivacyPolicyLink(json.optString("call_to_action"), json.optString("url"));
        } else {
            return null;
        }
    }
}
