/*
 * Builds a DralefenPrivacyPolicyImpl from a JSON object holding a title, a description and two
 * arrays, "consents" and "links". Each array is walked by index, and one child deserializer is
 * reused for all of its elements. Elements that are not objects are skipped, and a missing or
 * non-array field yields an empty list rather than null. A missing title or description becomes an
 * empty string.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.DralefenPrivacyPolicyConsent;
import it.dralefen.sdk.DralefenPrivacyPolicyLink;
import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.DralefenPrivacyPolicyImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DralefenPrivacyPolicyDeserializer extends BaseResponseDeserializer<DralefenPrivacyPolicyImpl> {

    private static final String KEY_CONSENTS = "consents";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_LINKS = "links";
    private static final String KEY_TITLE = "title";

    private List<DralefenPrivacyPolicyConsent> parseConsents(JSONArray json) {
        List<DralefenPrivacyPolicyConsent> privacyPolicyConsents = new ArrayList<>();
        if (json != null) {
            PrivacyPolicyConsentDeserializer deserializer = new PrivacyPolicyConsentDeserializer();
            // For [{"title":"a"},"x",null,{"title":"b"}] the list gets two consents, because
            // optJSONObject returns null for the string and for the JSON null entry.
            for (int i = 0; i < json.length(); i++) {
                JSONObject consentJson = json.optJSONObject(i);
                if (consentJson != null) {
                    DralefenPrivacyPolicyConsent privacyPolicyConsent = deserializer.parsePrivacyPolicyConsent(consentJson);
                    if (privacyPolicyConsent != null) {
                        privacyPolicyConsents.add(privacyPolicyConsent);
                    }
                }
            }
        }
        return privacyPolicyConsents;
    }

    /**
     * Works the same way as parseConsents: the JSON array order is kept and non-object elements
     * are dropped.
     */
    private List<DralefenPrivacyPolicyLink> parseLinks(JSONArray json) {
        List<DralefenPrivacyPolicyLink> privacyPolicyLink = new ArrayList<>();
        if (json != null) {
            PrivacyPolicyLinkDeserializer deserializer = new PrivacyPolicyLinkDeserializer();
            for (int i = 0; i < json.length(); i++) {
                JSONObject linkJson = json.optJSONObject(i);
                if (linkJson != null) {
                    DralefenPrivacyPolicyLink link = deserializer.parsePrivacyPolicyLink(linkJson);
                    if (link != null) {
                        privacyPolicyLink.add(link);
                    }
                }
            }
        }
        return privacyPolicyLink;
    }

    @Override
    public DralefenPrivacyPolicyImpl deserialize(String jsonString) {
        if (jsonString != null) {
            try {
             // Malformed text is caught below and turned into null, the same result as a null
             // string.
             return deserialize(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    @Override
    public DralefenPrivacyPolicyImpl deserialize(JSONObject json) {
        if (json != null) {
            // Both lists are built before the constructor runs, so it always receives non-null
            // lists.
            return new DralefenPrivacyPolicyImpl(
                    json.optString(KEY_TITLE),
                    json.optString(KEY_DESCRIPTION),
                    parseConsents(json.optJSONArray(KEY_CONSENTS)),
                    parseLinks(json.optJSONArray(KEY_LINKS))
            );
        } else {
            return null;
        }
    }
}
