/*
 * Dagger factory that creates a CouponApi proxy by passing the Retrofit from its provider to
 * AppModule.provideCouponApi. It builds a new proxy on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.CouponApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideCouponApiFactory implements Factory<CouponApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideCouponApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CouponApi get() {
    // If the module returns null, this throws NullPointerException with the message below rather
    // than returning null.
    return Preconditions.checkNotNull(module.provideCouponApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouponApi> create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideCouponApiFactory(module, retrofitProvider);
  }
}
