/*
 * Converts a DralefenPrivacyPolicy into JSON: toJsonObject builds an object with consents,
 * description, links and title, nesting arrays built by per-item serializers, and toJsonString
 * renders that object as text. The generic convertToJsonObject and serialize overrides cast their
 * Object argument and delegate to these typed methods. A null policy gives null from every entry
 * point.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.Nullable;

import it.dralefen.sdk.DralefenPrivacyPolicy;
import it.dralefen.sdk.DralefenPrivacyPolicyConsent;
import it.dralefen.sdk.DralefenPrivacyPolicyLink;
import it.dralefen.sdk.internal.config.DralefenPrivacyPolicyLinkSerializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivacyPolicySerializer extends BaseResponseSerializer {

    public @Nullable
    JSONObject toJsonObject(@Nullable DralefenPrivacyPolicy model) {
        // Stays null for a null model, which toJsonString then maps to a null string.
        JSONObject jsonObject = null;

        if (model != null) {
            jsonObject = new JSONObject();
            // Keys are written in the order consents, description, links, title; a JSONException
            // stops the remaining puts and is swallowed, so the returned object holds only the
            // keys written before it.
            try {
                jsonObject.put("consents", serializeConsents(model.getConsents()));
                jsonObject.put("description", model.getDescription());
                jsonObject.put("links", serializeLinks(model.getLinks()));
                jsonObject.put("title", model.getTitle());
            } catch (JSONException ignored) { }
        }

        return jsonObject;
    }

    public @Nullable
    String toJsonString(@Nullable DralefenPrivacyPolicy model) {
        JSONObject jsonObject = this.toJsonObject(model);
        if (jsonObject != null) {
            return jsonObject.toString();
        } else {
            return null;
        }
    }

    @Override
    public @Nullable
    JSONObject convertToJsonObject(@Nullable Object model) {
        // Null passes through as null. Any non-null model that is not a DralefenPrivacyPolicy throws
        // ClassCastException at this cast.
        return this.toJsonObject((DralefenPrivacyPolicy) model);
    }

    @Override
    public @Nullable
    String serialize(@Nullable Object model) {
        // Null gives null; otherwise the result is the string form of the object built by
        // toJsonObject.
        return this.toJsonString((DralefenPrivacyPolicy) model);
    }

    /**
     * A null list gives an empty array rather than null, so "links" is always present; one
     * DralefenPrivacyPolicyLinkSerializer is created per call and reused for every link.
     */
    private JSONArray serializeLinks(@Nullable List<DralefenPrivacyPolicyLink> links) {
        JSONArray array = new JSONArray();
        if (links != null) {
            DralefenPrivacyPolicyLinkSerializer serializer = new DralefenPrivacyPolicyLinkSerializer();
            for (DralefenPrivacyPolicyLink link : links) {
                JSONObject linkJson = serializer.convertToJsonObject(link);
                array.put(linkJson);
            }
        }
        return array;
    }

    /**
     * Same pattern for consents through PrivacyPolicyConsentSerializer; a null list yields an
     * empty "consents" array.
     */
    private JSONArray serializeConsents(@Nullable List<DralefenPrivacyPolicyConsent> consents) {
        JSONArray array = new JSONArray();
        if (consents != null) {
            PrivacyPolicyConsentSerializer serializer = new PrivacyPolicyConsentSerializer();
            for (DralefenPrivacyPolicyConsent consent : consents) {
                JSONObject linkJson = serializer.toJsonObject(consent);
                array.put(linkJson);
            }
        }
        return array;
    }

}
