/*
 * Turns a privacy policy link into a JSON object with the keys call_to_action and url; serialize
 * renders that object as a string.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.DralefenPrivacyPolicyLink;
import it.dralefen.sdk.internal.BaseResponseSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a privacy policy link in the shape that PrivacyPolicyLinkDeserializer reads. */
public class DralefenPrivacyPolicyLinkSerializer extends BaseResponseSerializer<DralefenPrivacyPolicyLink> {

    @Override
    public JSONObject convertToJsonObject(DralefenPrivacyPolicyLink link) {
        // A null link gives null from both methods.
        if (link == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so the object keeps whatever keys were put before it. A
        // null call to action or URL leaves that key out, because org.json's put with a null value
        // removes the mapping.
        try {
            json.put("call_to_action", link.getCallToAction());
            json.put("url", link.getUrl());
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String serialize(DralefenPrivacyPolicyLink model) {
        JSONObject json = convertToJsonObject(model);
        return json != null ? json.toString() : null;
    }
}
