/*
 * Dagger factory for ProductDetailStorage. Each get reads a Context and a Gson from their
 * providers and passes them, in that order, to RepositoryModule.provideProductDetailStorage.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.external.repository.productdetail.ProductDetailStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductDetailStorageFactory implements Factory<ProductDetailStorage> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public ProductDetailStorageFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override public ProductDetailStorage get() {
    return provideStorage();
  }

  public ProductDetailStorage provideStorage() {
    // No instance is kept between calls, so repeated gets return whatever the module builds each
    // time. A null from the module throws a NullPointerException.
    return Preconditions.checkNotNull(module.provideProductDetailStorage(contextProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductDetailStorage> create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new ProductDetailStorageFactory(module, contextProvider, gsonProvider);
  }
}
