/*
 * Dagger factory for RefreshTokenManager. Each get() pulls one AuthenticationApi, one token
 * repository and one ApiSpec from its providers and hands them to AppModule.provideAuthSession.
 * Nothing is cached here, so each call yields a newly built manager.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.api.AuthenticationApi;
import com.zalmerix.external.api.RefreshTokenManager;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAuthSessionFactory implements Factory<RefreshTokenManager> {
  private final AppModule module;

  /**
   * This provider must supply the token-named AuthenticationApi that provideAuthSession asks for.
   * The type alone would also fit the main-Retrofit binding, and this class cannot tell the two
   * apart.
   */
  private final Provider<AuthenticationApi> configuredServiceProvider;

  private final Provider<AuthenticationTokenRepository> tokenRepositoryProvider;

  private final Provider<ApiSpec> clientConfigProvider;

  public ProvideAuthSessionFactory(AppModule module,
      Provider<AuthenticationApi> configuredServiceProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<ApiSpec> clientConfigProvider) {
    this.module = module;
    this.configuredServiceProvider = configuredServiceProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public RefreshTokenManager get() {
    // Providers are read left to right. If the module returns null, checkNotNull throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideAuthSession(configuredServiceProvider.get(), tokenRepositoryProvider.get(), clientConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RefreshTokenManager> create(AppModule module,
      Provider<AuthenticationApi> configuredServiceProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<ApiSpec> clientConfigProvider) {
    return new ProvideAuthSessionFactory(module, configuredServiceProvider, tokenRepositoryProvider, clientConfigProvider);
  }
}
