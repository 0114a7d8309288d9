/*
 * Dagger factory that turns the Retrofit from its provider into a BagApi proxy through
 * AppModule.provideBagApi. It reads the provider and builds a new proxy on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.BagApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideBagApiFactory implements Factory<BagApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideBagApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BagApi get() {
    // If the module returns null, this throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideBagApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BagApi> create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideBagApiFactory(module, retrofitProvider);
  }
}
