/*
 * Dagger factory for a RemoteProductDataSource. Each get reads the ProductListApi provider and
 * passes the value to RepositoryModule.provideRemoteProductListDataSource, keeping no result.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.ProductListApi;
import com.zalmerix.external.repository.productlist.RemoteProductDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageRepositoryFactory implements Factory<RemoteProductDataSource> {
  private final RepositoryModule module;

  private final Provider<ProductListApi> localSourceProvider;

  public StorageRepositoryFactory(RepositoryModule module,
      Provider<ProductListApi> localSourceProvider) {
    this.module = module;
    this.localSourceProvider = localSourceProvider;
  }

  @Override public RemoteProductDataSource get() {
    return provideStorageRepository();
  }

  public RemoteProductDataSource provideStorageRepository() {
    // The ProductListApi comes from localSourceProvider, and a null from the module throws a
    // NullPointerException with the shown message.
    return Preconditions.checkNotNull(module.provideRemoteProductListDataSource(localSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteProductDataSource> create(RepositoryModule module,
      Provider<ProductListApi> localSourceProvider) {
    return new StorageRepositoryFactory(module, localSourceProvider);
  }
}
