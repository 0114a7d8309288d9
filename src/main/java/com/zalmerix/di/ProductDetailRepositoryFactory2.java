/*
 * Dagger factory that builds a ProductDetailRepository through RepositoryModule from a local and a
 * remote product-detail data source. Both sources come from providers stored at construction and
 * are resolved only when get() is called; create() just wraps the constructor.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.productdetail.LocalProductDetailDataSource;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productdetail.RemoteProductDetailDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductDetailRepositoryFactory2 implements Factory<ProductDetailRepository> {
  private final RepositoryModule module;

  private final Provider<LocalProductDetailDataSource> localDataSourceProvider;

  private final Provider<RemoteProductDetailDataSource> remoteDataSourceProvider;

  public ProductDetailRepositoryFactory2(RepositoryModule module,
      Provider<LocalProductDetailDataSource> localDataSourceProvider,
      Provider<RemoteProductDetailDataSource> remoteDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public ProductDetailRepository get() {
    // The local source is resolved before the remote one, matching the parameter order of the
    // module method; a null return from the module fails with NullPointerException instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideProductDetailRepository(localDataSourceProvider.get(), remoteDataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductDetailRepository> create(RepositoryModule module,
      Provider<LocalProductDetailDataSource> localDataSourceProvider,
      Provider<RemoteProductDetailDataSource> remoteDataSourceProvider) {
    return new ProductDetailRepositoryFactory2(module, localDataSourceProvider, remoteDataSourceProvider);
  }
}
