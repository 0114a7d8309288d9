/*
 * Turns tracked events into queued records and uploads the queue. track checks consent on the
 * caller's thread, stamps the event with the current time, and then hands storing and uploading to
 * the executor, so both run in the executor's order; clear is queued on the same executor. upload
 * marks the queued events, builds one message from the user preferences, config, fingerprint and
 * labs managers plus session data, and then either deletes the events or counts a failure and
 * unmarks them.
 */
package it.dralefen.sdk.internal.analytics;

import android.content.Context;

import it.dralefen.sdk.internal.DralefenUserPreferences;
import it.dralefen.sdk.internal.FingerprintManager;
import it.dralefen.sdk.internal.LabsManager;
import it.dralefen.sdk.internal.config.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Tracks analytics events: each is queued in storage, then the queue is uploaded to the config's
 * analytics endpoint. Nothing is tracked while analytics are off, or while the user must consent
 * under GDPR and has not.
 */
public class EventReporter {

    private final Context context;
    private final ConfigManager configManager;
    private final AnalyticsStorageManager storageManager;
    private final BaseEventPublisher publisher;
    private final DralefenUserPreferences userPreferences;
    private final FingerprintManager fingerprintManager;
    private final LabsManager labsManager;
    private final Executor executor;

    public EventReporter(Context context, ConfigManager configManager, AnalyticsStorageManager storageManager,
                         BaseEventPublisher publisher, DralefenUserPreferences userPreferences,
                         FingerprintManager fingerprintManager, LabsManager labsManager, Executor executor) {
        this.context = context;
        this.configManager = configManager;
        this.storageManager = storageManager;
        this.publisher = publisher;
        this.userPreferences = userPreferences;
        this.fingerprintManager = fingerprintManager;
        this.labsManager = labsManager;
        this.executor = executor;
    }

    public void track(BaseEventDescriptor descriptor) {
        track(descriptor, null, null);
    }

    public void track(BaseEventDescriptor descriptor, Map<String, Object> params) {
        track(descriptor, null, params);
    }

    public void track(BaseEventDescriptor descriptor, String jobId, Map<String, Object> params) {
        // A null descriptor is dropped silently. Consent is checked when track is called, so an
        // event accepted here is still stored and uploaded even if consent changes before the
        // executor runs it.
        if (descriptor == null || !isTrackingAllowed()) {
            return;
        }
        // The timestamp is taken on the caller's thread, so it records when track was called, not
        // when the executor gets to the task.
        final AnalyticsEvent event = new AnalyticsEvent(descriptor, jobId, params, System.currentTimeMillis());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                storageManager.storeEvent(event);
                // Every tracked event triggers an upload of the whole queue, so events left by
                // earlier failed uploads are retried together with the new one.
                upload();
            }
        });
    }

    boolean isTrackingAllowed() {
        if (!configManager.isAnalyticsEnabled()) {
            return false;
        }
        // With analytics on, only one case blocks tracking: GDPR compliance is required and the
        // user has not consented.
        return !userPreferences.getUserRequiresGDPRCompliance() || userPreferences.getGDPRUserConsented();
    }

    /** Uploads the queue once; events that fail stay queued with one more failure counted. */
    void upload() {
        // Invalid events are purged first, so the check below sees the queue without them.
        storageManager.deleteInvalidEvents();
        if (!storageManager.hasValidEvents()) {
            return;
        }
        List<AnalyticsEvent> events = storageManager.getEvents();
        // Events are marked with true before posting. On failure they are marked false again; on
        // success they are deleted instead.
        storageManager.updateStatus(events, true);
        AnalyticsMessage message = new AnalyticsMessage(userPreferences, configManager, fingerprintManager, labsManager, events)
                .populateSessionData(context);
        if (publisher.postEventMessage(message)) {
            // Only the list that was sent is deleted, so events stored during the post stay
            // queued.
            storageManager.deleteEvents(events);
        } else {
            // On failure the events stay queued for the next upload, with their fail count raised
            // by one and their mark cleared.
            storageManager.incrementFailCount(events);
            storageManager.updateStatus(events, false);
        }
    }

    /** Drops every queued event (the user's data was removed). */
    public void clear() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                storageManager.deleteAllEvents();
            }
        });
    }
}
