/*
 * Immutable label and target; DralefenCustomActivity shows the call to action and opens the url
 * with an ACTION_VIEW intent on tap.
 */
package it.dralefen.sdk;

/** A link of the privacy policy. */
public class DralefenPrivacyPolicyLink {

    private final String callToAction;
    private final String url;

    public DralefenPrivacyPolicyLink(String callToAction, String url) {
        this.callToAction = callToAction;
        this.url = url;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getUrl() {
        return url;
    }
}
