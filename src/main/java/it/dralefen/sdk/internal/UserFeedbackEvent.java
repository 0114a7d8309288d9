/*
 * Events that the feedback view model sends to its observers. One asks for the feedback fragment
 * to be removed, with an animate flag. The other asks for a retry prompt and carries the score
 * whose post failed.
 */
package it.dralefen.sdk.internal;

import java.util.HashMap;
import java.util.Map;

class UserFeedbackEvent extends BaseAnalyticsEvent {

    private UserFeedbackEvent(String name, Map<String, Object> params) {
        super(name, params);
    }

    static UserFeedbackEvent removeFragmentEvent(boolean animate) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_feedback.payload.should_animate", animate);

        return new UserFeedbackEvent("user_feedback.remove_fragment", params);
    }

    static UserFeedbackEvent displayRetryEvent(int score) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_feedback.payload.score", score);

        return new UserFeedbackEvent("user_feedback.display_retry", params);
    }
}
