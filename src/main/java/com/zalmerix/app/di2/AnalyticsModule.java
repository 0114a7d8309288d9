/*
 * Wires the analytics graph for Dagger: an Adobe tracker, a Firebase-backed EventLogger and a
 * mapper feed AdobeAnalyticsTracker2 and EventAnalyticsTracker, which CompositeAnalyticsTracker
 * joins into the AnalyticsManager. None of the methods is scoped, so each request builds new
 * objects.
 */
package com.zalmerix.app.di2;

import dagger.Module;
import dagger.Provides;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmerix.analytics.AnalyticsEvents;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.AnalyticsTracker;
import com.zalmerix.analytics.CompositeAnalyticsTracker;
import com.zalmerix.analytics.adobe.AdobeAnalyticsMapper;
import com.zalmerix.analytics.adobe.AdobeAnalyticsTracker;
import com.zalmerix.analytics.adobe.AdobeAnalyticsTracker2;
import com.zalmerix.analytics.adobe.AdobeTracker;
import com.zalmerix.analytics.firebase.EventAnalyticsTracker;
import com.zalmerix.analytics.firebase.EventLogger;
import com.zalmerix.analytics.firebase.FirebaseEventLogger;
import com.zalmerix.domain.settings.SettingsStore;

@Module
public class AnalyticsModule {

    @Provides
    AdobeTracker provideLogger() {
        return new AdobeAnalyticsTracker();
    }

    @Provides
    EventLogger provideFirebaseAnalytics(Context context) {
        // FirebaseAnalytics.getInstance returns the process-wide Firebase instance, so only the
        // wrapper is new per call.
        return new FirebaseEventLogger(FirebaseAnalytics.getInstance(context));
    }

    @Provides
    AdobeAnalyticsMapper provideVersionInfo() {
        // The mapper gets a fixed string literal, not one read from the build or the package.
        return new AdobeAnalyticsMapper("5.30.0");
    }

    @Provides
    AnalyticsTracker provideAnalyticsTracker(AdobeTracker logger, Context context, SettingsStore domainService, AdobeAnalyticsMapper versionInfo) {
        return new AdobeAnalyticsTracker2(logger, context, domainService, versionInfo);
    }

    @Provides
    AnalyticsEvents provideAnalyticsEvents(EventLogger eventLogger) {
        return new EventAnalyticsTracker(eventLogger);
    }

    @Provides
    AnalyticsManager provideAnalyticsService(AnalyticsTracker tracker, AnalyticsEvents events) {
        // The tracker and events arguments are the types bound by provideAnalyticsTracker and
        // provideAnalyticsEvents above.
        return new CompositeAnalyticsTracker(tracker, events);
    }
}
