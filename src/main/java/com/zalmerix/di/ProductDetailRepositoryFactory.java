/*
 * Supplies an ApiErrorMapper to the Dagger graph by passing a NetworkStateMonitor into
 * RepositoryModule.provideCategoryErrorMapper. get() and provideProductDetailRepository() run the
 * same call and cache nothing between requests.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.remote.ApiErrorMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProductDetailRepositoryFactory implements Factory<ApiErrorMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> networkProvider;

    public ProductDetailRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public ApiErrorMapper get() {
        return provideProductDetailRepository();
    }

    public ApiErrorMapper provideProductDetailRepository() {
        // The monitor comes from a fresh provider call each time. A null mapper makes checkNotNull
        // throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideCategoryErrorMapper(networkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiErrorMapper> create(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        return new ProductDetailRepositoryFactory(module, networkProvider);
    }
}
