/*
 * Builds the analytics event descriptors of the feedback flow. Each descriptor is an action name
 * plus the names of the properties it carries, and all of them report under one category.
 * Instances come only from the two factories, because the constructor is private.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

/**
 * Analytics event descriptors in the "Feedback Loop" category: the rating screen shown, a rating
 * submitted.
 */
class FeedbackLoopDescriptor extends BaseEventDescriptor {
    private FeedbackLoopDescriptor(String action, String... props) {
        super(action, props);
    }

    static FeedbackLoopDescriptor feedbackScreenViewed() {
        return new FeedbackLoopDescriptor(ACTION_FEEDBACK_SCREEN_VIEWED);
    }

    static FeedbackLoopDescriptor feedbackSubmitted() {
        // A submitted rating carries the item_id and rating properties; the screen-viewed event
        // carries none.
        return new FeedbackLoopDescriptor(ACTION_FEEDBACK_SUBMITTED, "item_id", "rating");
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    private static final String CATEGORY = "Feedback Loop";

    private static final String ACTION_FEEDBACK_SCREEN_VIEWED = "Feedback Screen Viewed";
    private static final String ACTION_FEEDBACK_SUBMITTED = "Feedback Submitted";
}
