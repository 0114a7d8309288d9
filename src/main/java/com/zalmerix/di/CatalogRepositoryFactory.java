/*
 * Dagger factory for a StoreFinderErrorMapper. Each get reads the NetworkStateMonitor provider and
 * passes that value to RepositoryModule.provideStoreFinderErrorMapper, without caching the result.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.repository.storefinder.StoreFinderErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CatalogRepositoryFactory implements Factory<StoreFinderErrorMapper> {
  private final RepositoryModule module;

  private final Provider<NetworkStateMonitor> resourceProvider;

  public CatalogRepositoryFactory(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    this.module = module;
    this.resourceProvider = resourceProvider;
  }

  @Override public StoreFinderErrorMapper get() {
    return provideCatalogRepository();
  }

  /**
   * The NetworkStateMonitor comes from resourceProvider, and a null from the module throws a
   * NullPointerException rather than being returned.
   */
  public StoreFinderErrorMapper provideCatalogRepository() {
    return Preconditions.checkNotNull(module.provideStoreFinderErrorMapper(resourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreFinderErrorMapper> create(RepositoryModule module,
      Provider<NetworkStateMonitor> resourceProvider) {
    return new CatalogRepositoryFactory(module, resourceProvider);
  }
}
