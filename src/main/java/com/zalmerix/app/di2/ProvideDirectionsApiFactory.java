/*
 * Dagger factory that creates the DirectionsApi proxy through AppModule.provideDirectionsApi,
 * using the Retrofit its provider returns on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.DirectionsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideDirectionsApiFactory implements Factory<DirectionsApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideDirectionsApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DirectionsApi get() {
    // A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideDirectionsApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DirectionsApi> create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideDirectionsApiFactory(module, retrofitProvider);
  }
}
