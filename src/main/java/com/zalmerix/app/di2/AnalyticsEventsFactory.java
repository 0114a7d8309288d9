/*
 * Supplies AnalyticsEvents through AnalyticsModule: each get() fetches an EventLogger from its
 * provider, hands it to the module's provideAnalyticsEvents, and rejects a null result.
 */
package com.zalmerix.app.di2;

import com.zalmerix.analytics.AnalyticsEvents;
import com.zalmerix.analytics.firebase.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsEventsFactory implements Factory<AnalyticsEvents> {
  private final AnalyticsModule module;

  /**
   * Asked for a value on every get(); this factory keeps no instance between calls.
   */
  private final Provider<EventLogger> firebaseAnalyticsProvider;

  public AnalyticsEventsFactory(AnalyticsModule module,
      Provider<EventLogger> firebaseAnalyticsProvider) {
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public AnalyticsEvents get() {
    return provideAnalyticsEventsInstance();
  }

  public AnalyticsEvents provideAnalyticsEventsInstance() {
    // A null from the module makes checkNotNull throw NullPointerException with the given message
    // instead of returning.
    return Preconditions.checkNotNull(proxyProvideAnalyticsEvents(module, firebaseAnalyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsEvents> create(AnalyticsModule module,
      Provider<EventLogger> firebaseAnalyticsProvider) {
    return new AnalyticsEventsFactory(module, firebaseAnalyticsProvider);
  }

  /**
   * Runs the module method directly, without the null check.
   */
  public static AnalyticsEvents proxyProvideAnalyticsEvents(AnalyticsModule instance,
      EventLogger eventLogger) {
    return instance.provideAnalyticsEvents(eventLogger);
  }
}
