/*
 * Creates the banner's StoreFinderPresenter, which is the type imported from the banner package
 * and differs from the StoreFinderPresenter declared in this package. get() delegates to
 * provideBanner(), which resolves all five providers, passes them to the module's
 * provideBannerPresenter and null-checks the result. Nothing is cached, so every request reaches
 * the module.
 */
package com.zalmerix.app.ui.storefinder;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.location.LocationService;
import com.zalmerix.app.ui.storefinder.banner.StoreFinderPresenter;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.storefinder.StoreFinderRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreFinderBannerFactory implements Factory<StoreFinderPresenter> {
  private final StoreFinderComponent2.StoreFinderModule module;

  private final Provider<StoreFinderRepository> nativeRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsProvider;

  /**
   * Field names do not follow the types they supply: this one yields UserSettingsManager,
   * configProvider yields LocationService and tabBarProvider yields SchedulerProvider. Match
   * providers by type when editing.
   */
  private final Provider<UserSettingsManager> bannerProvider;

  private final Provider<LocationService> configProvider;

  private final Provider<SchedulerProvider> tabBarProvider;

  public StoreFinderBannerFactory(StoreFinderComponent2.StoreFinderModule module,
      Provider<StoreFinderRepository> nativeRepositoryProvider,
      Provider<AnalyticsManager> analyticsProvider, Provider<UserSettingsManager> bannerProvider,
      Provider<LocationService> configProvider, Provider<SchedulerProvider> tabBarProvider) {
    this.module = module;
    this.nativeRepositoryProvider = nativeRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.bannerProvider = bannerProvider;
    this.configProvider = configProvider;
    this.tabBarProvider = tabBarProvider;
  }

  @Override
  public StoreFinderPresenter get() {  
    return provideBanner();
  }

  public StoreFinderPresenter provideBanner() {  
    // The argument order is repository, analytics, user settings, location service, schedulers.
    // Each provider is resolved again on every call, and a null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideBannerPresenter(nativeRepositoryProvider.get(), analyticsProvider.get(), bannerProvider.get(), configProvider.get(), tabBarProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreFinderPresenter> create(StoreFinderComponent2.StoreFinderModule module,
      Provider<StoreFinderRepository> nativeRepositoryProvider,
      Provider<AnalyticsManager> analyticsProvider, Provider<UserSettingsManager> bannerProvider,
      Provider<LocationService> configProvider, Provider<SchedulerProvider> tabBarProvider) {  
    return new StoreFinderBannerFactory(module, nativeRepositoryProvider, analyticsProvider, bannerProvider, configProvider, tabBarProvider);
  }
}
