/*
 * Dagger factory for a RegisterRepository, built by RepositoryModule from a registration endpoint,
 * the settings store, an ApiSpec and a RegisterErrorMapper. Each get reads all four providers
 * afresh and passes them in that order. The factory itself keeps no repository between calls.
 */
package com.zalmerix.di;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.api.UserRegistrationEndpoint;
import com.zalmerix.external.repository.authentication.register.RegisterErrorMapper;
import com.zalmerix.external.repository.authentication.register.RegisterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegisterRepositoryFactory implements Factory<RegisterRepository> {
  private final RepositoryModule module;

  private final Provider<UserRegistrationEndpoint> apiProvider;

  /**
   * Supplies the SettingsStore, which is passed second.
   */
  private final Provider<SettingsStore> mapperProvider;

  /**
   * Supplies the ApiSpec, which is passed third.
   */
  private final Provider<ApiSpec> dataSourceProvider;

  private final Provider<RegisterErrorMapper> errorMapperProvider;

  public RegisterRepositoryFactory(RepositoryModule module,
      Provider<UserRegistrationEndpoint> apiProvider, Provider<SettingsStore> mapperProvider,
      Provider<ApiSpec> dataSourceProvider, Provider<RegisterErrorMapper> errorMapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.errorMapperProvider = errorMapperProvider;
  }

  @Override public RegisterRepository get() {
    return provideRegisterRepository();
  }

  public RegisterRepository provideRegisterRepository() {
    // The order is endpoint, settings store, ApiSpec, error mapper. A null from the module throws
    // a NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.provideRegisterRepository(apiProvider.get(), mapperProvider.get(), dataSourceProvider.get(), errorMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegisterRepository> create(RepositoryModule module,
      Provider<UserRegistrationEndpoint> apiProvider, Provider<SettingsStore> mapperProvider,
      Provider<ApiSpec> dataSourceProvider, Provider<RegisterErrorMapper> errorMapperProvider) {
    // Construction reads no provider; reading happens only in get.
    return new RegisterRepositoryFactory(module, apiProvider, mapperProvider, dataSourceProvider, errorMapperProvider);
  }
}
