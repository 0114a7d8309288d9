/*
 * Immutable texts of one consent; DralefenCustomActivity shows the title and body and counts a tap
 * on the call to action as agreeing. The constructor takes body first and title last.
 */
package it.dralefen.sdk;

/** One consent that the privacy policy asks the user for. */
public class DralefenPrivacyPolicyConsent {

    private final String body;
    private final String callToAction;
    private final String title;

    public DralefenPrivacyPolicyConsent(String body, String callToAction, String title) {
        this.body = body;
        this.callToAction = callToAction;
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getTitle() {
        return title;
    }
}
