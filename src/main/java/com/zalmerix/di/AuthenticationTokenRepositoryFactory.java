/*
 * Produces an AuthenticationTokenRepository for the Dagger graph by reading a SharedPreferences
 * and a KeystoreCipher from their providers and handing both to
 * RepositoryModule.provideAuthenticationTokenRepository. get() delegates straight to the provide
 * method and keeps nothing between calls. create() is only a static form of the constructor.
 */
package com.zalmerix.di;

import android.content.SharedPreferences;

import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.common.KeystoreCipher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the AuthenticationTokenRepository from SharedPreferences and a KeystoreCipher.
 */
public final class AuthenticationTokenRepositoryFactory implements Factory<AuthenticationTokenRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<SharedPreferences> preferencesProvider;

    private final javax.inject.Provider<KeystoreCipher> keystoreCipherProvider;

    public AuthenticationTokenRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<SharedPreferences> preferencesProvider,
            javax.inject.Provider<KeystoreCipher> keystoreCipherProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
        this.keystoreCipherProvider = keystoreCipherProvider;
    }

    @Override
    public AuthenticationTokenRepository get() {
        return provideAuthenticationTokenRepository();
    }

    public AuthenticationTokenRepository provideAuthenticationTokenRepository() {
        // Both providers are queried on each call, preferences first, so which preferences and
        // which cipher arrive here is decided by those providers. A null repository from the
        // module makes checkNotNull throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideAuthenticationTokenRepository(preferencesProvider.get(), keystoreCipherProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthenticationTokenRepository> create(
            RepositoryModule module,
            javax.inject.Provider<SharedPreferences> preferencesProvider,
            javax.inject.Provider<KeystoreCipher> keystoreCipherProvider) {
        return new AuthenticationTokenRepositoryFactory(module, preferencesProvider, keystoreCipherProvider);
    }
}
