/*
 * Dagger factory for a ProductListRepository built by RepositoryModule from two sources: a
 * ProductListCache and a RemoteProductDataSource. Each get reads both providers and passes them in
 * that order. The factory keeps nothing between calls.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.productlist.ProductListCache;
import com.zalmerix.external.repository.productlist.ProductListRepository;
import com.zalmerix.external.repository.productlist.RemoteProductDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryPairFactory implements Factory<ProductListRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the ProductListCache, which is passed first.
   */
  private final Provider<ProductListCache> firstSourceProvider;

  /**
   * Supplies the RemoteProductDataSource, which is passed second.
   */
  private final Provider<RemoteProductDataSource> secondSourceProvider;

  public RepositoryPairFactory(RepositoryModule module, Provider<ProductListCache> firstSourceProvider,
      Provider<RemoteProductDataSource> secondSourceProvider) {
    this.module = module;
    this.firstSourceProvider = firstSourceProvider;
    this.secondSourceProvider = secondSourceProvider;
  }

  @Override public ProductListRepository get() {
    return provideRepository();
  }

  public ProductListRepository provideRepository() {
    // A null from the module throws a NullPointerException with the shown message rather than
    // being returned.
    return Preconditions.checkNotNull(module.provideProductListRepository(firstSourceProvider.get(), secondSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductListRepository> create(RepositoryModule module,
      Provider<ProductListCache> firstSourceProvider,
      Provider<RemoteProductDataSource> secondSourceProvider) {
    return new RepositoryPairFactory(module, firstSourceProvider, secondSourceProvider);
  }
}
