/*
 * Dagger factory for the unqualified AuthenticationApi. On every call, get() takes a Retrofit from
 * its provider and passes it to AppModule.provideConfiguredService, which creates a new interface
 * proxy from that Retrofit.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.AuthenticationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideAuthenticationApiFactory implements Factory<AuthenticationApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideAuthenticationApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthenticationApi get() {
    // A null from the module becomes a NullPointerException that carries the message below,
    // instead of reaching the injection site.
    return Preconditions.checkNotNull(module.provideConfiguredService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthenticationApi> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideAuthenticationApiFactory(module, retrofitProvider);
  }
}
