/*
 * Dagger factory for RemoteProductDetailDataSource. Each get reads a ProductDetailApi and a
 * ProductDetailErrorMapper and passes them, in that order, to
 * RepositoryModule.provideRemoteProductDetailDataSource. No result is cached by the factory.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.ProductDetailApi;
import com.zalmerix.external.repository.productdetail.ProductDetailErrorMapper;
import com.zalmerix.external.repository.productdetail.RemoteProductDetailDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteProductDetailDataSourceFactory implements Factory<RemoteProductDetailDataSource> {
  private final RepositoryModule module;

  private final Provider<ProductDetailApi> apiProvider;

  private final Provider<ProductDetailErrorMapper> errorMapperProvider;

  public RemoteProductDetailDataSourceFactory(RepositoryModule module,
      Provider<ProductDetailApi> apiProvider, Provider<ProductDetailErrorMapper> errorMapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.errorMapperProvider = errorMapperProvider;
  }

  @Override public RemoteProductDetailDataSource get() {
    return provideDataSource();
  }

  public RemoteProductDetailDataSource provideDataSource() {
    // Both providers are read on every call. If the module returns null, a NullPointerException
    // with the shown message is thrown instead.
    return Preconditions.checkNotNull(module.provideRemoteProductDetailDataSource(apiProvider.get(), errorMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteProductDetailDataSource> create(RepositoryModule module,
      Provider<ProductDetailApi> apiProvider, Provider<ProductDetailErrorMapper> errorMapperProvider) {
    // Only stores the module and the two providers for later use by get.
    return new RemoteProductDetailDataSourceFactory(module, apiProvider, errorMapperProvider);
  }
}
