/*
 * Supplies AdobeTracker through AnalyticsModule.provideLogger, which constructs a new
 * AdobeAnalyticsTracker on each get(); the factory needs no dependency besides the module.
 */
package com.zalmerix.app.di2;

import com.zalmerix.analytics.adobe.AdobeTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<AdobeTracker> {
  private final AnalyticsModule module;

  public LoggerFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public AdobeTracker get() {
    return provideLoggerInstance();
  }

  public AdobeTracker provideLoggerInstance() {
    return Preconditions.checkNotNull(proxyProvideLogger(module), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdobeTracker> create(AnalyticsModule module) {
    return new LoggerFactory(module);
  }

  /**
   * The static path skips the null check that provideLoggerInstance applies.
   */
  public static AdobeTracker proxyProvideLogger(AnalyticsModule instance) {
    return instance.provideLogger();
  }
}
