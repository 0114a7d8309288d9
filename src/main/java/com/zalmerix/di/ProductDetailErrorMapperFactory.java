/*
 * Dagger factory that gets a ProductDetailErrorMapper from RepositoryModule, passing it the
 * NetworkStateMonitor supplied by apiProvider.
 */
package com.zalmerix.di;

import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.repository.productdetail.ProductDetailErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductDetailErrorMapperFactory implements Factory<ProductDetailErrorMapper> {
  private final RepositoryModule module;

  private final Provider<NetworkStateMonitor> apiProvider;

  public ProductDetailErrorMapperFactory(RepositoryModule module,
      Provider<NetworkStateMonitor> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ProductDetailErrorMapper get() {
    // The monitor is fetched from its provider and the module method runs on every call; a null
    // result raises NullPointerException through checkNotNull.
    return Preconditions.checkNotNull(module.provideProductDetailErrorMapper(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductDetailErrorMapper> create(RepositoryModule module,
      Provider<NetworkStateMonitor> apiProvider) {
    return new ProductDetailErrorMapperFactory(module, apiProvider);
  }
}
