/*
 * Stores the policy's title, description, consents and links exactly as given to the constructor
 * and returns them through the DralefenPrivacyPolicy getters. The list references are kept, not
 * copied, so later changes the caller makes to them show through the getters. Null values are
 * stored and returned as they are.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenPrivacyPolicy;
import it.dralefen.sdk.DralefenPrivacyPolicyConsent;
import it.dralefen.sdk.DralefenPrivacyPolicyLink;

import java.util.List;

/** The privacy policy as read from the config. */
public class DralefenPrivacyPolicyImpl implements DralefenPrivacyPolicy {

    private final String title;
    private final String description;
    private final List<DralefenPrivacyPolicyConsent> consents;
    private final List<DralefenPrivacyPolicyLink> links;

    public DralefenPrivacyPolicyImpl(String title, String description, List<DralefenPrivacyPolicyConsent> consents, List<DralefenPrivacyPolicyLink> links) {
        this.title = title;
        this.description = description;
        this.consents = consents;
        this.links = links;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<DralefenPrivacyPolicyConsent> getConsents() {
        return consents;
    }

    @Override
    public List<DralefenPrivacyPolicyLink> getLinks() {
        return links;
    }
}
