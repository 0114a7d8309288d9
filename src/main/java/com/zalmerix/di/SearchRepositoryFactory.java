/*
 * Supplies a CountriesErrorMapper to the Dagger graph by passing a NetworkStateMonitor from its
 * provider into RepositoryModule.provideCountriesErrorMapper. get() and provideSearchRepository()
 * follow one path and keep nothing between requests.
 */
package com.zalmerix.di;

import com.zalmerix.external.repository.countries.CountriesErrorMapper;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchRepositoryFactory implements Factory<CountriesErrorMapper> {

    private final RepositoryModule module;

    private final javax.inject.Provider<NetworkStateMonitor> networkProvider;

    public SearchRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public CountriesErrorMapper get() {
        return provideSearchRepository();
    }

    public CountriesErrorMapper provideSearchRepository() {
        // The monitor is fetched from its provider on each call. A null mapper makes checkNotNull
        // throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideCountriesErrorMapper(networkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CountriesErrorMapper> create(
            RepositoryModule module,
            javax.inject.Provider<NetworkStateMonitor> networkProvider) {
        return new SearchRepositoryFactory(module, networkProvider);
    }
}
