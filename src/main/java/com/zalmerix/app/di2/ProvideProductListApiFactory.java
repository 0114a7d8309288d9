/*
 * Dagger factory that turns the Retrofit from its provider into a ProductListApi proxy through
 * AppModule.provideProductListApi. It builds a new proxy on every get() and holds no instance
 * between calls.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ProductListApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideProductListApiFactory implements Factory<ProductListApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideProductListApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProductListApi get() {
    // A null module result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideProductListApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductListApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideProductListApiFactory(module, retrofitProvider);
  }
}
