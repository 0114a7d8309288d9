/*
 * Assembles an AuthenticationRepository for the Dagger graph from four injected parts: an ApiSpec,
 * an AuthenticationErrorMapper, a SettingsStore and an AuthenticationApi. Each request pulls all
 * four from their providers and forwards them to RepositoryModule.provideAuthenticationRepository,
 * which does the actual construction. No instance is held here, so the repository's lifetime
 * depends on what the module returns and on any scoping wrapped around this factory.
 */
package com.zalmerix.di;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.api.AuthenticationApi;
import com.zalmerix.external.repository.authentication.login.AuthenticationErrorMapper;
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationRepositoryFactory implements Factory<AuthenticationRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<ApiSpec> remoteProvider;

    private final javax.inject.Provider<AuthenticationErrorMapper> errorMapperProvider;

    private final javax.inject.Provider<SettingsStore> sessionProvider;

    private final javax.inject.Provider<AuthenticationApi> tokenProvider;

    /**
     * The module and providers are stored as given, with no null check. A null provider only shows
     * up as a NullPointerException on the first get().
     */
    public AuthenticationRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<ApiSpec> remoteProvider,
            javax.inject.Provider<AuthenticationErrorMapper> errorMapperProvider,
            javax.inject.Provider<SettingsStore> sessionProvider,
            javax.inject.Provider<AuthenticationApi> tokenProvider) {
        this.module = module;
        this.remoteProvider = remoteProvider;
        this.errorMapperProvider = errorMapperProvider;
        this.sessionProvider = sessionProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public AuthenticationRepository get() {
        return provideAuthenticationRepository();
    }

    public AuthenticationRepository provideAuthenticationRepository() {
        // The providers are called left to right in the module's parameter order. If the module
        // returns null, checkNotNull throws a NullPointerException with the message below rather
        // than letting null into the graph.
        return Preconditions.checkNotNull(
                module.provideAuthenticationRepository(
                        remoteProvider.get(), errorMapperProvider.get(), sessionProvider.get(), tokenProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that only calls the constructor and adds no checks or caching.
     */
    public static Factory<AuthenticationRepository> create(
            RepositoryModule module,
            javax.inject.Provider<ApiSpec> remoteProvider,
            javax.inject.Provider<AuthenticationErrorMapper> errorMapperProvider,
            javax.inject.Provider<SettingsStore> sessionProvider,
            javax.inject.Provider<AuthenticationApi> tokenProvider) {
        return new AuthenticationRepositoryFactory(module, remoteProvider, errorMapperProvider, sessionProvider, tokenProvider);
    }
}
