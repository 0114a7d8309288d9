/*
 * Dagger factory that turns the Retrofit from its provider into a StoreStockApi proxy through
 * AppModule.provideStoreStockApi. The provider is read, and a new proxy made, on every get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.StoreStockApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideStoreStockApiFactory implements Factory<StoreStockApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideStoreStockApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StoreStockApi get() {
    // If the module returns null, this throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideStoreStockApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreStockApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideStoreStockApiFactory(module, retrofitProvider);
  }
}
