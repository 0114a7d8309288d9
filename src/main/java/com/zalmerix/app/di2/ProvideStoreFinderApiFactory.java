/*
 * Dagger factory that creates a StoreFinderApi proxy through AppModule.provideStoreFinderApi from
 * the Retrofit its provider returns. It builds a new proxy on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.StoreFinderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideStoreFinderApiFactory implements Factory<StoreFinderApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideStoreFinderApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StoreFinderApi get() {
    // A null from the module throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(module.provideStoreFinderApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreFinderApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideStoreFinderApiFactory(module, retrofitProvider);
  }
}
