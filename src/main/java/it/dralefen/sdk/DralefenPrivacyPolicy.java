package it.dralefen.sdk;

import java.util.List;

/** The privacy policy that the server's config carries. */
public interface DralefenPrivacyPolicy {
    String getTitle();

    String getDescription();

    List<DralefenPrivacyPolicyConsent> getConsents();

    List<DralefenPrivacyPolicyLink> getLinks();
}
