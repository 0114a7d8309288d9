/*
 * Analytics actions sent by the feedback screen. Submit carries the chosen score under
 * user_feedback.payload.score, while close and launch carry no parameters. The three name
 * constants are the keys that UserFeedbackViewModel switches on to route each action.
 */
package it.dralefen.sdk.internal;

import java.util.HashMap;
import java.util.Map;

class UserFeedbackAction extends AnalyticsEvent {
    static final String SUBMIT = "user_feedback.submit";
    static final String CLOSE = "user_feedback.close";
    static final String LAUNCH = "user_feedback.launch";

    private UserFeedbackAction(String name, Map<String, Object> params) {
        super(name, params);
    }

    static UserFeedbackAction submitAction(int score) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_feedback.payload.score", score);

        return new UserFeedbackAction(SUBMIT, params);
    }

    static UserFeedbackAction closeAction() {
        return new UserFeedbackAction(CLOSE);
    }

    static UserFeedbackAction launchAction() {
        return new UserFeedbackAction(LAUNCH);
    }

    private UserFeedbackAction(String name) {
        super(name, null);
    }
}
