/*
 * Dagger factory whose get asks RepositoryModule to build a StoreFinderRepository from four
 * providers. All four providers are read afresh on every call. The factory keeps no built
 * instance, so whether callers share one repository depends only on what the providers and the
 * module return.
 */
package com.zalmerix.di;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.StoreFinderApi;
import com.zalmerix.external.repository.storefinder.StoreFinderErrorMapper;
import com.zalmerix.external.repository.storefinder.StoreFinderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a StoreFinderRepository from the store finder API, its error mapper, the settings store
 * and the SchedulerProvider.
 */
public final class CatalogDataRepositoryFactory implements Factory<StoreFinderRepository> {
  private final RepositoryModule module;

  private final Provider<StoreFinderApi> apiProvider;

  /**
   * Supplies the StoreFinderErrorMapper, which is passed second to the module.
   */
  private final Provider<StoreFinderErrorMapper> catalogRepositoryProvider;

  /**
   * Supplies the SettingsStore, which is passed third.
   */
  private final Provider<SettingsStore> mapperProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  public CatalogDataRepositoryFactory(RepositoryModule module,
      Provider<StoreFinderApi> apiProvider,
      Provider<StoreFinderErrorMapper> catalogRepositoryProvider,
      Provider<SettingsStore> mapperProvider, Provider<SchedulerProvider> sessionProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.mapperProvider = mapperProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Routes through provideCatalogDataRepository, so the Provider interface and direct callers
   * build the repository the same way.
   */
  @Override public StoreFinderRepository get() {
    return provideCatalogDataRepository();
  }

  /**
   * Arguments go in the order API, error mapper, settings store, SchedulerProvider. If the module
   * returns null, checkNotNull throws a NullPointerException with the shown message instead of
   * passing null on.
   */
  public StoreFinderRepository provideCatalogDataRepository() {
    return Preconditions.checkNotNull(module.provideStoreFinderRepository(apiProvider.get(), catalogRepositoryProvider.get(), mapperProvider.get(), sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps the module and providers; no provider is read until get is called.
   */
  public static Factory<StoreFinderRepository> create(RepositoryModule module,
      Provider<StoreFinderApi> apiProvider,
      Provider<StoreFinderErrorMapper> catalogRepositoryProvider,
      Provider<SettingsStore> mapperProvider, Provider<SchedulerProvider> sessionProvider) {
    return new CatalogDataRepositoryFactory(module, apiProvider, catalogRepositoryProvider, mapperProvider, sessionProvider);
  }
}
