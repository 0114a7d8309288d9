/*
 * Dagger factory for the maps Retrofit. get() passes an OkHttpClient and a Gson to
 * AppModule.provideMapsRetrofit, which takes its base URL from a system property rather than from
 * ApiSpec. It needs no ApiSpec provider.
 */
package com.zalmerix.app.di2;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ProvideRetrofitFactory(AppModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Each call builds a new Retrofit; a null module result throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(module.provideMapsRetrofit(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(AppModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new ProvideRetrofitFactory(module, clientProvider, gsonProvider);
  }
}
