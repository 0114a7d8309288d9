/*
 * Dagger factory for CountryService, built from a UserSettingsManager, a CountriesRepository and a
 * LocaleProvider. get and provideCountryService take the same path, and create only forwards to
 * the constructor. If the settings-manager provider is a UserSettingsManagerFactory, each get
 * hands the service a new manager whose settings cache is still null until that manager's
 * getSettings or a set method runs.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.service.CountryService;
import com.zalmerix.external.common.LocaleProvider;
import com.zalmerix.external.repository.countries.CountriesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds CountryService, which the module's provideCountryService builds from the settings manager,
 * countries repository and locale provider.
 */
public final class TertiaryServiceProvider implements Factory<CountryService> {
  private final AppModule2 module;

  /**
   * Held as a provider, not an instance, so each service receives whatever manager the provider
   * returns at that call.
   */
  private final Provider<UserSettingsManager> userSettingsManager;

  private final Provider<CountriesRepository> countriesRepository;

  private final Provider<LocaleProvider> localeProvider;

  public TertiaryServiceProvider(
      AppModule2 module,
      Provider<UserSettingsManager> userSettingsManager,
      Provider<CountriesRepository> countriesRepository,
      Provider<LocaleProvider> localeProvider) {
    this.module = module;
    this.userSettingsManager = userSettingsManager;
    this.countriesRepository = countriesRepository;
    this.localeProvider = localeProvider;
  }

  @Override
  public CountryService get() {
    return provideCountryService();
  }

  /**
   * All three providers are resolved on each call, in the order provideCountryService expects. A null
   * result throws.
   */
  public CountryService provideCountryService() {
    return Preconditions.checkNotNull(
        module.provideCountryService(
            userSettingsManager.get(), countriesRepository.get(), localeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Nothing is resolved here; the providers are first read on get.
   */
  public static Factory<CountryService> create(
      AppModule2 module,
      Provider<UserSettingsManager> userSettingsManager,
      Provider<CountriesRepository> countriesRepository,
      Provider<LocaleProvider> localeProvider) {
    return new TertiaryServiceProvider(
            module, userSettingsManager, countriesRepository, localeProvider);
  }
}
