/*
 * Methods take and return lists of events, so deletion, fail counting and status changes act on a
 * whole batch at once; updateStatus flags a batch as queued or not queued.
 */
package it.dralefen.sdk.internal.analytics;

import java.util.List;

/** The queue of analytics events waiting for upload. */
public interface AnalyticsStorageManager {
    void deleteAllEvents();

    void deleteEvents(List<AnalyticsEvent> events);

    void deleteInvalidEvents();

    List<AnalyticsEvent> getEvents();

    boolean hasValidEvents();

    void incrementFailCount(List<AnalyticsEvent> events);

    void storeEvent(AnalyticsEvent analyticsEvent);

    void updateStatus(List<AnalyticsEvent> events, boolean queued);
}
