/*
 * Dagger factory that turns the Retrofit from its provider into a SavedItemsEndpoint proxy through
 * AppModule.provideSavedItemsEndpoint. It creates a new proxy on every get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.SavedItemsEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideSavedItemsEndpointFactory implements Factory<SavedItemsEndpoint> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideSavedItemsEndpointFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SavedItemsEndpoint get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null on.
    return Preconditions.checkNotNull(module.provideSavedItemsEndpoint(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SavedItemsEndpoint> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideSavedItemsEndpointFactory(module, retrofitProvider);
  }
}
