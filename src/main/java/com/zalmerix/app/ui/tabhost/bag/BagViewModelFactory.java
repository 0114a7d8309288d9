/*
 * Produces a ViewModel by resolving thirteen providers and passing their values, in a fixed order,
 * to the module's createBagViewModel. The constructor and create only store the module and the
 * providers, so nothing is built until get() or provideViewModel() is called. Each call resolves
 * every provider again and returns whatever the module builds, and a null result fails with
 * NullPointerException. The result is exposed only as the ViewModel type.
 */
package com.zalmerix.app.ui.tabhost.bag;

import androidx.lifecycle.ViewModel;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.service.BagService;
import com.zalmerix.app.ui.login.biometric.CryptographyManager;
import com.zalmerix.app.util.WebUrlBuilder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.promocode.PromoCodeRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the ab instance through BagComponent.BagFactory.createBagViewModel, passing
 * thirteen dependencies. There is no caching, so each get() yields a new instance.
 */
public final class BagViewModelFactory implements Factory {
  private final BagComponent.BagFactory module;

  /**
   * Field names do not match the types they carry; dataProvider holds AnalyticsManager and
   * bagUiProvider holds UserSettingsManager, so go by the generic type when wiring.
   */
  private final Provider<AnalyticsManager> dataProvider;

  private final Provider<SettingsStore> domainProvider;

  private final Provider<SavedItemsRepository> savedItemsProvider;

  private final Provider<PromoCodeRepository> promoCodeProvider;

  private final Provider<UserSettingsManager> bagUiProvider;

  private final Provider<BagService> serviceProvider;

  private final Provider<WebUrlBuilder> utilityProvider;

  private final Provider<PushNotificationsManager> notificationsProvider;

  /**
   * resourcesProvider supplies the SchedulerProvider and navigationProvider the AbTestManager,
   * passed ninth and tenth to createBagViewModel.
   */
  private final Provider<SchedulerProvider> resourcesProvider;

  private final Provider<AbTestManager> navigationProvider;

  private final Provider<RemoteConfig> configProvider;

  /**
   * loginProvider yields the CryptographyManager, passed twelfth, just before the authentication
   * token repository.
   */
  private final Provider<CryptographyManager> loginProvider;

  private final Provider<AuthenticationTokenRepository> tokenRepositoryProvider;

  /**
   * Stores references only; no provider is invoked here, so building the factory creates no
   * dependency objects.
   */
  public BagViewModelFactory(
      BagComponent.BagFactory module,
      Provider<AnalyticsManager> dataProvider,
      Provider<SettingsStore> domainProvider,
      Provider<SavedItemsRepository> savedItemsProvider,
      Provider<PromoCodeRepository> promoCodeProvider,
      Provider<UserSettingsManager> bagUiProvider,
      Provider<BagService> serviceProvider,
      Provider<WebUrlBuilder> utilityProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<SchedulerProvider> resourcesProvider,
      Provider<AbTestManager> navigationProvider,
      Provider<RemoteConfig> configProvider,
      Provider<CryptographyManager> loginProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.domainProvider = domainProvider;
    this.savedItemsProvider = savedItemsProvider;
    this.promoCodeProvider = promoCodeProvider;
    this.bagUiProvider = bagUiProvider;
    this.serviceProvider = serviceProvider;
    this.utilityProvider = utilityProvider;
    this.notificationsProvider = notificationsProvider;
    this.resourcesProvider = resourcesProvider;
    this.navigationProvider = navigationProvider;
    this.configProvider = configProvider;
    this.loginProvider = loginProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  /**
   * Meets the raw Factory contract by delegating to provideViewModel, so the value comes back
   * typed as Object.
   */
  @Override
  public Object get() {
    return provideViewModel();
  }

  /**
   * Static entry point equivalent to the constructor; the raw instance is returned as
   * Factory<ViewModel> through an unchecked conversion.
   */
  public static Factory<ViewModel> create(
      BagComponent.BagFactory module,
      Provider<AnalyticsManager> dataProvider,
      Provider<SettingsStore> domainProvider,
      Provider<SavedItemsRepository> savedItemsProvider,
      Provider<PromoCodeRepository> promoCodeProvider,
      Provider<UserSettingsManager> bagUiProvider,
      Provider<BagService> serviceProvider,
      Provider<WebUrlBuilder> utilityProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<SchedulerProvider> resourcesProvider,
      Provider<AbTestManager> navigationProvider,
      Provider<RemoteConfig> configProvider,
      Provider<CryptographyManager> loginProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider) {
    return new BagViewModelFactory(module, dataProvider, domainProvider, savedItemsProvider, promoCodeProvider, bagUiProvider, serviceProvider, utilityProvider, notificationsProvider, resourcesProvider, navigationProvider, configProvider, loginProvider, tokenRepositoryProvider);
  }

  public ViewModel provideViewModel() {
    // Java evaluates the thirteen get() calls left to right, from AnalyticsManager to
    // AuthenticationTokenRepository, before createBagViewModel runs. If one provider throws, the
    // later ones are never called and no ViewModel is made.
    return Preconditions.checkNotNull(module.createBagViewModel(dataProvider.get(), domainProvider.get(), savedItemsProvider.get(), promoCodeProvider.get(), bagUiProvider.get(), serviceProvider.get(), utilityProvider.get(), notificationsProvider.get(), resourcesProvider.get(), navigationProvider.get(), configProvider.get(), loginProvider.get(), tokenRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
