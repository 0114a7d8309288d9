/*
 * Dagger factory that creates a ProductDetailApi proxy through AppModule.provideProductDetailApi
 * from the Retrofit its provider returns. It reads the provider and builds a new proxy on every
 * get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ProductDetailApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideProductDetailApiFactory implements Factory<ProductDetailApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideProductDetailApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProductDetailApi get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideProductDetailApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductDetailApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideProductDetailApiFactory(module, retrofitProvider);
  }
}
