/*
 * Dagger factory for the token-only AuthenticationApi. get() resolves an ApiSpec and calls
 * AppModule.provideLoggingConfiguredService, which builds its own OkHttpClient and Retrofit. As a
 * result, every get() creates a fresh client with its own connection pool.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.api.AuthenticationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideConfiguredServiceFactory implements Factory<AuthenticationApi> {
  private final AppModule module;

  private final Provider<ApiSpec> clientConfigProvider;

  public ProvideConfiguredServiceFactory(AppModule module,
      Provider<ApiSpec> clientConfigProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public AuthenticationApi get() {
    // A null from the module throws NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideLoggingConfiguredService(clientConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthenticationApi> create(AppModule module,
      Provider<ApiSpec> clientConfigProvider) {
    return new ProvideConfiguredServiceFactory(module, clientConfigProvider);
  }
}
