/*
 * Supplies a HeaderErrorMapper to the Dagger graph by passing the NetworkStateMonitor from
 * storageProvider into RepositoryModule.provideUserErrorMapper. get() delegates to the provide
 * method and keeps no instance between calls.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.user.HeaderErrorMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionRepositoryFactory implements Factory<HeaderErrorMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> storageProvider;

    public SessionRepositoryFactory(RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> storageProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
    }

    @Override
    public HeaderErrorMapper get() {
        return provideSessionRepository();
    }

    public HeaderErrorMapper provideSessionRepository() {
        // The provider is read on each call. A null mapper from the module makes checkNotNull
        // throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideUserErrorMapper(storageProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HeaderErrorMapper> create(
            RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> storageProvider) {
        return new SessionRepositoryFactory(module, storageProvider);
    }
}
