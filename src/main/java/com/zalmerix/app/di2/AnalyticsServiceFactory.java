/*
 * Builds the AnalyticsManager on each get() by pulling one AnalyticsTracker and one
 * AnalyticsEvents from their providers and passing both to
 * AnalyticsModule.provideAnalyticsService, whose result must be non-null.
 */
package com.zalmerix.app.di2;

import com.zalmerix.analytics.AnalyticsEvents;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AnalyticsManager by combining a tracker and an event sink.
 */
public final class AnalyticsServiceFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  /**
   * Each get() calls this provider once, so whether the manager shares a tracker with other
   * consumers depends on how the provider is bound.
   */
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  public AnalyticsServiceFactory(AnalyticsModule module,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<AnalyticsEvents> analyticsEventsProvider) {
    this.module = module;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.analyticsEventsProvider = analyticsEventsProvider;
  }

  @Override
  public AnalyticsManager get() {
    return provideAnalyticsServiceInstance();
  }

  public AnalyticsManager provideAnalyticsServiceInstance() {
    // Java evaluates the arguments left to right, so the tracker is obtained before the events; a
    // null result throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(proxyProvideAnalyticsService(module, analyticsTrackerProvider.get(), analyticsEventsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsManager> create(AnalyticsModule module,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<AnalyticsEvents> analyticsEventsProvider) {
    return new AnalyticsServiceFactory(module, analyticsTrackerProvider, analyticsEventsProvider);
  }

  /**
   * Calls the module directly and skips the null check done in provideAnalyticsServiceInstance.
   */
  public static AnalyticsManager proxyProvideAnalyticsService(AnalyticsModule instance,
      AnalyticsTracker analytics, AnalyticsEvents tracker) {
    return instance.provideAnalyticsService(analytics, tracker);
  }
}
