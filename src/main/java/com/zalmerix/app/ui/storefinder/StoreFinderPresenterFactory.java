/*
 * Creates the StoreFinderPresenter of this package by passing eight resolved dependencies to the
 * module's provideStoreFinderPresenter. The providers are held from construction, each one is
 * asked for its value on every get(), and a null result from the module is rejected. This is the
 * presenter that SearchStoreFinderActivityInjector stores, not the banner one.
 */
package com.zalmerix.app.ui.storefinder;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.location.LocationService;
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemMapper;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.external.repository.directions.ApiKeyRepository;
import com.zalmerix.external.repository.history.mapper.LocationHistoryRepository;
import com.zalmerix.external.repository.storefinder.StoreFinderRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreFinderPresenterFactory implements Factory<StoreFinderPresenter> {
  private final StoreFinderComponent2.StoreFinderModule module;

  private final Provider<StoreFinderRepository> nativeRepositoryProvider;

  /**
   * cacheProvider supplies the ApiKeyRepository. Here and in the fields below, names follow
   * neither the type nor one another, so the constructor parameter's type is what binds each
   * provider.
   */
  private final Provider<ApiKeyRepository> cacheProvider;

  private final Provider<LocationHistoryRepository> historyProvider;

  private final Provider<LocationService> configProvider;

  private final Provider<LocationHistoryItemMapper> itemsProvider;

  private final Provider<UserSettingsManager> bannerProvider;

  private final Provider<AnalyticsManager> analyticsProvider;

  private final Provider<SchedulerProvider> tabBarProvider;

  /**
   * Parameters are stored exactly as given, and create() offers the same construction through the
   * Factory interface.
   */
  public StoreFinderPresenterFactory(StoreFinderComponent2.StoreFinderModule module,
      Provider<StoreFinderRepository> nativeRepositoryProvider,
      Provider<ApiKeyRepository> cacheProvider, Provider<LocationHistoryRepository> historyProvider,
      Provider<LocationService> configProvider, Provider<LocationHistoryItemMapper> itemsProvider, Provider<UserSettingsManager> bannerProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<SchedulerProvider> tabBarProvider) {
    this.module = module;
    this.nativeRepositoryProvider = nativeRepositoryProvider;
    this.cacheProvider = cacheProvider;
    this.historyProvider = historyProvider;
    this.configProvider = configProvider;
    this.itemsProvider = itemsProvider;
    this.bannerProvider = bannerProvider;
    this.analyticsProvider = analyticsProvider;
    this.tabBarProvider = tabBarProvider;
  }

  @Override
  public StoreFinderPresenter get() {  
    return providePresenter();
  }

  public StoreFinderPresenter providePresenter() {  
    // Java evaluates the eight provider calls left to right before the module runs. The order is
    // store finder repository, API keys, history, location, item mapper, user settings, analytics,
    // schedulers, and it must match the module method's parameters. A null return throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideStoreFinderPresenter(nativeRepositoryProvider.get(), cacheProvider.get(), historyProvider.get(), configProvider.get(), itemsProvider.get(), bannerProvider.get(), analyticsProvider.get(), tabBarProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreFinderPresenter> create(StoreFinderComponent2.StoreFinderModule module,
      Provider<StoreFinderRepository> nativeRepositoryProvider,
      Provider<ApiKeyRepository> cacheProvider, Provider<LocationHistoryRepository> historyProvider,
      Provider<LocationService> configProvider, Provider<LocationHistoryItemMapper> itemsProvider, Provider<UserSettingsManager> bannerProvider, Provider<AnalyticsManager> analyticsProvider,
      Provider<SchedulerProvider> tabBarProvider) {  
    return new StoreFinderPresenterFactory(module, nativeRepositoryProvider, cacheProvider, historyProvider, configProvider, itemsProvider, bannerProvider, analyticsProvider, tabBarProvider);
  }
}
