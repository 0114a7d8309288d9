/*
 * Dagger factory for the main Retrofit. Each get() pulls an OkHttpClient, a Gson and an ApiSpec
 * from its providers and calls AppModule.provideRetrofit. Every call therefore builds a new
 * Retrofit around whatever client and base URL those providers return.
 */
package com.zalmerix.app.di2;

import com.google.gson.Gson;
import com.zalmerix.external.api.ApiSpec;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideConfiguredRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  /**
   * The API proxies built from this Retrofit get their headers, timeouts and 401 handling from
   * whichever client this provider returns.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ApiSpec> clientConfigProvider;

  public ProvideConfiguredRetrofitFactory(AppModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider, Provider<ApiSpec> clientConfigProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are resolved left to right: client, then Gson, then ApiSpec. A null module result
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideRetrofit(clientProvider.get(), gsonProvider.get(), clientConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(AppModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider, Provider<ApiSpec> clientConfigProvider) {
    return new ProvideConfiguredRetrofitFactory(module, clientProvider, gsonProvider, clientConfigProvider);
  }
}
