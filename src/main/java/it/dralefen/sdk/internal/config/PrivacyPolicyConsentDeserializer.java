/*
 * Builds a DralefenPrivacyPolicyConsent from a JSON object's "body", "call_to_action" and "title"
 * strings, passing missing keys as empty strings. The String path returns null on null or
 * malformed text. DralefenPrivacyPolicyDeserializer reuses one instance for every element of the
 * consents array.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.DralefenPrivacyPolicyConsent;
import it.dralefen.sdk.internal.BaseResponseDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

class PrivacyPolicyConsentDeserializer extends BaseResponseDeserializer {

    @Override
    public Object deserialize(String jsonString) {
        return parsePrivacyPolicyConsent(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parsePrivacyPolicyConsent(json);
    }

    public DralefenPrivacyPolicyConsent parsePrivacyPolicyConsent(String jsonString) {
        if (jsonString != null) {
            try {
                return parsePrivacyPolicyConsent(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public DralefenPrivacyPolicyConsent parsePrivacyPolicyConsent(JSONObject json) {
        if (json != null) {
            // Arguments are passed by position as body, call to action, then title, so their order
            // must follow the constructor's parameters.
            return new DralefenPrivacyPolicyConsent(
                    json.optString("body"),
                    json.optString("call_to_action"),
                    json.optString("title")
            );
        } else {
            return null;
        }
    }
}
