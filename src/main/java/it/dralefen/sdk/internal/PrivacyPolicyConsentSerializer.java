/*
 * Turns a consent into a JSON object with body, call_to_action and title keys, returned either as
 * the object or as its string form. Both public entry points go through one helper, so a null
 * consent gives null in each.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenPrivacyPolicyConsent;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a consent in the shape that PrivacyPolicyConsentDeserializer reads. */
class PrivacyPolicyConsentSerializer extends BaseResponseSerializer<DralefenPrivacyPolicyConsent> {

    JSONObject toJsonObject(DralefenPrivacyPolicyConsent consent) {
        if (consent == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // A null getter value makes put remove the key rather than store null, so a missing title
        // simply leaves "title" out of the JSON.
        try {
            json.put("body", consent.getBody());
            json.put("call_to_action", consent.getCallToAction());
            json.put("title", consent.getTitle());
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public JSONObject convertToJsonObject(DralefenPrivacyPolicyConsent model) {
        return toJsonObject(model);
    }

    @Override
    public String serialize(DralefenPrivacyPolicyConsent model) {
        JSONObject json = toJsonObject(model);
        return json != null ? json.toString() : null;
    }
}
