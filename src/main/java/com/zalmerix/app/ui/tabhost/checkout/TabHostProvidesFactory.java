/*
 * Creates CheckoutBagPresenter instances on demand. The factory holds a PresenterFactory module
 * and eleven providers, and only when get() or providePresenter() runs does it resolve each
 * provider and pass the values by position to createCheckoutPresenter. A null presenter from the
 * module becomes a NullPointerException, so callers never receive null.
 */
package com.zalmerix.app.ui.tabhost.checkout;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.AppReviewsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.BagService;
import com.zalmerix.app.service.CountryService;
import com.zalmerix.app.util.LinkClassifier;
import com.zalmerix.app.util.WebUrlBuilder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a CheckoutBagPresenter by passing eleven resolved dependencies to
 * CheckoutComponent.PresenterFactory.createCheckoutPresenter. Nothing is cached here, so every get()
 * builds a fresh presenter. Any sharing has to come from a scoped provider wrapped around this
 * one.
 */
public final class TabHostProvidesFactory implements Factory {
  private final CheckoutComponent.PresenterFactory module;

  /**
   * authenticationServiceProvider gives the first argument to createCheckoutPresenter;
   * authServiceProvider, despite the similar name, carries BagService and is passed tenth.
   */
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<SettingsStore> domainProvider;

  private final Provider<AnalyticsManager> dataProvider;

  /**
   * apiServiceProvider supplies the CountryService, passed fourth, after SettingsStore and
   * AnalyticsManager.
   */
  private final Provider<CountryService> apiServiceProvider;

  private final Provider<WebUrlBuilder> utilityProvider;

  private final Provider<PushNotificationsManager> notificationsProvider;

  /**
   * baseUiProvider carries AppReviewsManager and preferencesProvider the LinkClassifier; they go
   * seventh and eighth.
   */
  private final Provider<AppReviewsManager> baseUiProvider;

  private final Provider<LinkClassifier> preferencesProvider;

  private final Provider<RemoteConfig> configProvider;

  private final Provider<BagService> authServiceProvider;

  private final Provider<SchedulerProvider> resourcesProvider;

  /**
   * Only keeps references. Every provider has a different type parameter, so passing two of them
   * in swapped positions fails to compile instead of wiring the wrong dependency.
   */
  public TabHostProvidesFactory(
      CheckoutComponent.PresenterFactory module,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<SettingsStore> domainProvider,
      Provider<AnalyticsManager> dataProvider,
      Provider<CountryService> apiServiceProvider,
      Provider<WebUrlBuilder> utilityProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<AppReviewsManager> baseUiProvider,
      Provider<LinkClassifier> preferencesProvider,
      Provider<RemoteConfig> configProvider,
      Provider<BagService> authServiceProvider,
      Provider<SchedulerProvider> resourcesProvider) {
    this.module = module;
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.domainProvider = domainProvider;
    this.dataProvider = dataProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.utilityProvider = utilityProvider;
    this.notificationsProvider = notificationsProvider;
    this.baseUiProvider = baseUiProvider;
    this.preferencesProvider = preferencesProvider;
    this.configProvider = configProvider;
    this.authServiceProvider = authServiceProvider;
    this.resourcesProvider = resourcesProvider;
  }

  /**
   * Raw Factory override that delegates to providePresenter and returns the presenter typed as
   * Object.
   */
  @Override
  public Object get() {
    return providePresenter();
  }

  /**
   * Equivalent to calling the constructor; the raw factory is returned as
   * Factory<CheckoutBagPresenter> through an unchecked conversion.
   */
  public static Factory<CheckoutBagPresenter> create(
      CheckoutComponent.PresenterFactory module,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<SettingsStore> domainProvider,
      Provider<AnalyticsManager> dataProvider,
      Provider<CountryService> apiServiceProvider,
      Provider<WebUrlBuilder> utilityProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<AppReviewsManager> baseUiProvider,
      Provider<LinkClassifier> preferencesProvider,
      Provider<RemoteConfig> configProvider,
      Provider<BagService> authServiceProvider,
      Provider<SchedulerProvider> resourcesProvider) {
    return new TabHostProvidesFactory(module, authenticationServiceProvider, domainProvider, dataProvider, apiServiceProvider, utilityProvider, notificationsProvider, baseUiProvider, preferencesProvider, configProvider, authServiceProvider, resourcesProvider);
  }

  public CheckoutBagPresenter providePresenter() {
    // Arguments are evaluated left to right, so AuthenticationService is resolved first and
    // SchedulerProvider last. An exception from any provider stops the build before the module is
    // called. Calling this twice resolves all eleven providers twice.
    return Preconditions.checkNotNull(module.createCheckoutPresenter(authenticationServiceProvider.get(), domainProvider.get(), dataProvider.get(), apiServiceProvider.get(), utilityProvider.get(), notificationsProvider.get(), baseUiProvider.get(), preferencesProvider.get(), configProvider.get(), authServiceProvider.get(), resourcesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
