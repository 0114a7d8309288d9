/*
 * Dagger factory that creates a UserApi proxy by passing the Retrofit from its provider to
 * AppModule.provideUserApi. It builds a new proxy on each get().
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideUserApiFactory implements Factory<UserApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideUserApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApi get() {
    // A null module result throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(module.provideUserApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserApi> create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideUserApiFactory(module, retrofitProvider);
  }
}
