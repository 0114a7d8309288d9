/*
 * A single analytics descriptor, made by createShareTap, for tapping share feedback in the
 * Feedback category.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class ShareFeedbackEvent extends BaseEventDescriptor {

    protected ShareFeedbackEvent(String name) {
        super(name);
    }

    static ShareFeedbackEvent createShareTap() {
        return new ShareFeedbackEvent("Share Feedback - tap");
    }

    @Override
    public String getCategory() {
        return "Feedback";
    }
}
