/*
 * Produces AnalyticsTracker on demand: each get() draws an AdobeTracker, a Context, a
 * SettingsStore and an AdobeAnalyticsMapper from four providers and passes them, in that order, to
 * AnalyticsModule.provideAnalyticsTracker. The factory holds only the module and the providers, so
 * no tracker is cached here and every get() may build a new one.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.analytics.AnalyticsTracker;
import com.zalmerix.analytics.adobe.AdobeAnalyticsMapper;
import com.zalmerix.analytics.adobe.AdobeTracker;
import com.zalmerix.domain.settings.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AnalyticsModule module;

  /**
   * Bound by AnalyticsModule.provideLogger, which constructs a new AdobeAnalyticsTracker per call.
   */
  private final Provider<AdobeTracker> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsStore> domainServiceProvider;

  /**
   * Bound by AnalyticsModule.provideVersionInfo; the mapper carries a fixed string literal.
   */
  private final Provider<AdobeAnalyticsMapper> versionInfoProvider;

  public AnalyticsTrackerFactory(AnalyticsModule module,
      Provider<AdobeTracker> loggerProvider, Provider<Context> contextProvider,
      Provider<SettingsStore> domainServiceProvider,
      Provider<AdobeAnalyticsMapper> versionInfoProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.domainServiceProvider = domainServiceProvider;
    this.versionInfoProvider = versionInfoProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return provideAnalyticsTrackerInstance();
  }

  public AnalyticsTracker provideAnalyticsTrackerInstance() {
    // Providers are called left to right, logger first and mapper last; a null tracker from the
    // module throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(proxyProvideAnalyticsTracker(module, loggerProvider.get(), contextProvider.get(), domainServiceProvider.get(), versionInfoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsTracker> create(AnalyticsModule module,
      Provider<AdobeTracker> loggerProvider, Provider<Context> contextProvider,
      Provider<SettingsStore> domainServiceProvider,
      Provider<AdobeAnalyticsMapper> versionInfoProvider) {
    return new AnalyticsTrackerFactory(module, loggerProvider, contextProvider, domainServiceProvider, versionInfoProvider);
  }

  public static AnalyticsTracker proxyProvideAnalyticsTracker(AnalyticsModule instance,
      AdobeTracker logger, Context context, SettingsStore domainService,
      AdobeAnalyticsMapper versionInfo) {
    return instance.provideAnalyticsTracker(logger, context, domainService, versionInfo);
  }
}
