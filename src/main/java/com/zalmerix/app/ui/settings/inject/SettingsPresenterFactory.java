/*
 * Builds a CountrySettingsPresenter for the settings activity subcomponent. It holds one provider
 * per dependency of SettingsActivityModule.provideSettingsPresenter and resolves all ten on each
 * get, then passes them positionally to that module method. Field names do not follow the provided
 * types, so the provider type, not the name, shows which argument each one fills.
 */
package com.zalmerix.app.ui.settings.inject;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.location.LocationService;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.service.BagService;
import com.zalmerix.app.service.CountryService;
import com.zalmerix.app.ui.settings.CountrySettingsPresenter;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productlist.ProductListRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<CountrySettingsPresenter> {

  private final SettingsActivityComponent.SettingsActivityModule module;
  /**
   * Fields follow the module method's parameter order. For example, config provides the
   * LocationService (third argument) and session provides the SchedulerProvider (last argument).
   */
  private final Provider<AnalyticsManager> analytics;
  private final Provider<UserSettingsManager> context;
  private final Provider<LocationService> config;
  private final Provider<BagService> settingsService;
  private final Provider<ProductDetailRepository> productDetailRepository;
  private final Provider<SettingsStore> settingsUseCase;
  private final Provider<ProductListRepository> remoteRepository;
  private final Provider<CountryService> notificationService;
  private final Provider<RemoteConfig> scheduler;
  private final Provider<SchedulerProvider> session;

  /**
   * Parameter order here matches the fields and the module method. Swapping two providers of the
   * same generic shape would only fail at compile time if their types differ.
   */
  public SettingsPresenterFactory(SettingsActivityComponent.SettingsActivityModule module,
      Provider<AnalyticsManager> analytics, Provider<UserSettingsManager> context,
      Provider<LocationService> config, Provider<BagService> settingsService,
      Provider<ProductDetailRepository> productDetailRepository,
      Provider<SettingsStore> settingsUseCase, Provider<ProductListRepository> remoteRepository,
      Provider<CountryService> notificationService, Provider<RemoteConfig> scheduler, Provider<SchedulerProvider> session) {
    this.module = module;
    this.analytics = analytics;
    this.context = context;
    this.config = config;
    this.settingsService = settingsService;
    this.productDetailRepository = productDetailRepository;
    this.settingsUseCase = settingsUseCase;
    this.remoteRepository = remoteRepository;
    this.notificationService = notificationService;
    this.scheduler = scheduler;
    this.session = session;
  }

  @Override
  public CountrySettingsPresenter get() {
    return createPresenter();
  }

  public CountrySettingsPresenter createPresenter() {
    // All ten providers are called in module parameter order, so every presenter gets freshly
    // resolved dependencies. A null return raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSettingsPresenter(analytics.get(), context.get(), config.get(),
            settingsService.get(),
            productDetailRepository.get(), settingsUseCase.get(), remoteRepository.get(),
            notificationService.get(), scheduler.get(), session.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static convenience wrapper around the constructor. It returns the factory typed as Factory so
   * callers depend only on get.
   */
  public static Factory<CountrySettingsPresenter> create(
      SettingsActivityComponent.SettingsActivityModule module,
      Provider<AnalyticsManager> analytics, Provider<UserSettingsManager> context,
      Provider<LocationService> config, Provider<BagService> settingsService,
      Provider<ProductDetailRepository> productDetailRepository,
      Provider<SettingsStore> settingsUseCase, Provider<ProductListRepository> remoteRepository,
      Provider<CountryService> notificationService, Provider<RemoteConfig> scheduler, Provider<SchedulerProvider> session) {
    return new SettingsPresenterFactory(module, analytics, context, config, settingsService,
        productDetailRepository, settingsUseCase, remoteRepository, notificationService, scheduler, session);
  }
}
