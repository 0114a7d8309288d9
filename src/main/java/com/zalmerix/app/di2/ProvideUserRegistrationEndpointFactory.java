/*
 * Dagger factory that turns the Retrofit from its provider into a UserRegistrationEndpoint proxy
 * through AppModule.provideUserRegistrationEndpoint. It reads the provider and builds a new proxy
 * every time get() runs.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.UserRegistrationEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideUserRegistrationEndpointFactory implements Factory<UserRegistrationEndpoint> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideUserRegistrationEndpointFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserRegistrationEndpoint get() {
    // If the module returns null, checkNotNull throws NullPointerException with the message below,
    // so no null reaches the injection site.
    return Preconditions.checkNotNull(module.provideUserRegistrationEndpoint(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRegistrationEndpoint> create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProvideUserRegistrationEndpointFactory(module, retrofitProvider);
  }
}
