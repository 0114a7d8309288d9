/*
 * Supplies the AdobeAnalyticsMapper type that AnalyticsModule.provideAnalyticsTracker consumes,
 * built by AnalyticsModule.provideVersionInfo with a fixed string literal.
 */
package com.zalmerix.app.di2;

import com.zalmerix.analytics.adobe.AdobeAnalyticsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VersionInfoFactory implements Factory<AdobeAnalyticsMapper> {
  private final AnalyticsModule module;

  public VersionInfoFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public AdobeAnalyticsMapper get() {
    return provideVersionInfoInstance();
  }

  public AdobeAnalyticsMapper provideVersionInfoInstance() {
    // Each call constructs a new mapper; a null from the module throws NullPointerException.
    return Preconditions.checkNotNull(proxyProvideVersionInfo(module), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdobeAnalyticsMapper> create(AnalyticsModule module) {
    return new VersionInfoFactory(module);
  }

  /**
   * Skips the null check.
   */
  public static AdobeAnalyticsMapper proxyProvideVersionInfo(AnalyticsModule instance) {
    return instance.provideVersionInfo();
  }
}
