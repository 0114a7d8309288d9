package com.zalmerix.app.di2;

import com.zalmerix.analytics.AnalyticsEvents;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AnalyticsManager by combining a tracker and an event sink. Note the field names:
 * analyticsProvider yields the AnalyticsTracker and trackerProvider yields the AnalyticsEvents.
 */
public final class AnalyticsServiceFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<AnalyticsEvents> trackerProvider;

  public AnalyticsServiceFactory(AnalyticsModule module,
      Provider<AnalyticsTracker> analyticsProvider, Provider<AnalyticsEvents> trackerProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AnalyticsManager get() {
    return provideAnalyticsServiceInstance();
  }

  /**
   * Both dependencies are resolved on each call, tracker first. A null result throws
   * NullPointerException.
   */
  public AnalyticsManager provideAnalyticsServiceInstance() {
    return Preconditions.checkNotNull(proxyProvideAnalyticsService(module, analyticsProvider.get(), trackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsManager> create(AnalyticsModule module,
      Provider<AnalyticsTracker> analyticsProvider, Provider<AnalyticsEvents> trackerProvider) {
    return new AnalyticsServiceFactory(module, analyticsProvider, trackerProvider);
  }

  /**
   * Passes analytics then tracker to the module in that order, adding no check of its own.
   */
  public static AnalyticsManager proxyProvideAnalyticsService(AnalyticsModule instance,
      AnalyticsTracker analytics, AnalyticsEvents tracker) {
    return instance.provideAnalyticsService(analytics, tracker);
  }
}
