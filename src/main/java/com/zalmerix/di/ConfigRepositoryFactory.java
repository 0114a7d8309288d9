/*
 * Dagger factory for an ApiKeyRepository, which RepositoryModule builds from a DirectionsApi and a
 * String. Both are read from their providers on every get, and the factory stores only the module
 * and the two providers.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.DirectionsApi;
import com.zalmerix.external.repository.directions.ApiKeyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigRepositoryFactory implements Factory<ApiKeyRepository> {
  private final RepositoryModule module;

  private final Provider<DirectionsApi> apiProvider;

  private final Provider<String> stringProvider;

  public ConfigRepositoryFactory(RepositoryModule module, Provider<DirectionsApi> apiProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.stringProvider = stringProvider;
  }

  @Override public ApiKeyRepository get() {
    return provideConfigRepository();
  }

  public ApiKeyRepository provideConfigRepository() {
    // The DirectionsApi goes first and the String second. The String is whatever the bound String
    // provider yields at the time of the call, and a null result throws a NullPointerException.
    return Preconditions.checkNotNull(module.provideApiKeyRepository(apiProvider.get(), stringProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiKeyRepository> create(RepositoryModule module,
      Provider<DirectionsApi> apiProvider, Provider<String> stringProvider) {
    return new ConfigRepositoryFactory(module, apiProvider, stringProvider);
  }
}
