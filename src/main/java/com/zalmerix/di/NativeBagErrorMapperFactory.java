/*
 * Supplies a NativeBagErrorMapper to the Dagger graph by passing a NetworkStateMonitor from its
 * provider into RepositoryModule.provideNativeBagErrorMapper. get() delegates to the provide
 * method and nothing is kept between calls. create() only wraps the constructor.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.nativeBag.NativeBagErrorMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NativeBagErrorMapperFactory implements Factory<NativeBagErrorMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> networkProvider;

    public NativeBagErrorMapperFactory(RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public NativeBagErrorMapper get() {
        return provideNativeBagErrorMapper();
    }

    public NativeBagErrorMapper provideNativeBagErrorMapper() {
        // The monitor is fetched on every call. A null mapper from the module makes checkNotNull
        // throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideNativeBagErrorMapper(networkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NativeBagErrorMapper> create(
            RepositoryModule module, javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        return new NativeBagErrorMapperFactory(module, networkProvider);
    }
}
