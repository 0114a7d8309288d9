/*
 * Supplies a HeaderExceptionMapper to the Dagger graph by passing a NetworkStateMonitor into
 * RepositoryModule.provideCommonErrorMapper. get() and provideHistoryRepository() follow the same
 * single path and cache nothing, so the module is asked again on every request.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.forgotpassword.HeaderExceptionMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HistoryRepositoryFactory implements Factory<HeaderExceptionMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> networkProvider;

    public HistoryRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public HeaderExceptionMapper get() {
        return provideHistoryRepository();
    }

    public HeaderExceptionMapper provideHistoryRepository() {
        // The monitor is pulled from its provider each time. A null mapper makes checkNotNull
        // throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideCommonErrorMapper(networkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HeaderExceptionMapper> create(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        return new HistoryRepositoryFactory(module, networkProvider);
    }
}
