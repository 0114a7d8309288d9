/*
 * Dagger factory for the main OkHttpClient. Each get() resolves a RefreshTokenManager, a settings
 * store, a token repository, an analytics manager and user-agent info, in that order, and passes
 * them to AppModule.provideHttpClient. That method builds a new client with its own interceptors,
 * authenticator and connection pool, and nothing is cached here.
 */
package com.zalmerix.app.di2;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.RefreshTokenManager;
import com.zalmerix.external.api.UserAgentInfo;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  /**
   * The manager this provider returns is used both for the auth header value read at build time
   * and by the TokenAuthenticator on 401 responses.
   */
  private final Provider<RefreshTokenManager> authSessionProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  /**
   * The repository from this provider goes to AuthHeadersInterceptor. Whether it is the same
   * object RefreshTokenManager received depends on how that binding is scoped.
   */
  private final Provider<AuthenticationTokenRepository> tokenRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserAgentInfo> clientInfoProvider;

  public ProvideHttpClientFactory(AppModule module,
      Provider<RefreshTokenManager> authSessionProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserAgentInfo> clientInfoProvider) {
    this.module = module;
    this.authSessionProvider = authSessionProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clientInfoProvider = clientInfoProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideHttpClient(authSessionProvider.get(), settingsStoreProvider.get(), tokenRepositoryProvider.get(), analyticsManagerProvider.get(), clientInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(AppModule module,
      Provider<RefreshTokenManager> authSessionProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<AuthenticationTokenRepository> tokenRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserAgentInfo> clientInfoProvider) {
    return new ProvideHttpClientFactory(module, authSessionProvider, settingsStoreProvider, tokenRepositoryProvider, analyticsManagerProvider, clientInfoProvider);
  }
}
