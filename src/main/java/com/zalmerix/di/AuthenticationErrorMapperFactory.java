/*
 * Supplies an AuthenticationErrorMapper to the Dagger graph by passing a NetworkStateMonitor from
 * its provider into RepositoryModule.provideAuthenticationErrorMapper. get() and the provide
 * method run the same call and keep no instance, so repeated requests build repeated mappers
 * unless the module itself reuses one.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.authentication.login.AuthenticationErrorMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationErrorMapperFactory implements Factory<AuthenticationErrorMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> networkProvider;

    public AuthenticationErrorMapperFactory(RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public AuthenticationErrorMapper get() {
        return provideAuthenticationErrorMapper();
    }

    public AuthenticationErrorMapper provideAuthenticationErrorMapper() {
        // The monitor is read from its provider on every call. A null mapper from the module ends
        // in a NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideAuthenticationErrorMapper(networkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthenticationErrorMapper> create(
            RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        return new AuthenticationErrorMapperFactory(module, networkProvider);
    }
}
