/*
 * Supplies a CountriesRepository to the Dagger graph by collecting a CountriesApi, a
 * CountriesErrorMapper and a SchedulerProvider from providers and passing them to
 * RepositoryModule.provideCountriesRepository. get() delegates to the provide method and caches
 * nothing, so each request fetches its inputs again and asks the module again.
 */
package com.zalmerix.di;

import com.zalmerix.external.api.CountriesApi;
import com.zalmerix.external.repository.countries.CountriesErrorMapper;
import com.zalmerix.external.repository.countries.CountriesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchServiceFactory implements Factory<CountriesRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<CountriesApi> remoteProvider;

    private final javax.inject.Provider<CountriesErrorMapper> repositoryProvider;

    private final javax.inject.Provider<SchedulerProvider> sessionProvider;

    /**
     * The providers are stored unchecked and are only queried inside provideSearchService().
     */
    public SearchServiceFactory(
            RepositoryModule module,
            javax.inject.Provider<CountriesApi> remoteProvider,
            javax.inject.Provider<CountriesErrorMapper> repositoryProvider,
            javax.inject.Provider<SchedulerProvider> sessionProvider) {
        this.module = module;
        this.remoteProvider = remoteProvider;
        this.repositoryProvider = repositoryProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public CountriesRepository get() {
        return provideSearchService();
    }

    public CountriesRepository provideSearchService() {
        // Arguments resolve left to right: CountriesApi, the error mapper, then SchedulerProvider.
        // If the module returns null, checkNotNull throws a NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(
                module.provideCountriesRepository(remoteProvider.get(), repositoryProvider.get(), sessionProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CountriesRepository> create(
            RepositoryModule module,
            javax.inject.Provider<CountriesApi> remoteProvider,
            javax.inject.Provider<CountriesErrorMapper> repositoryProvider,
            javax.inject.Provider<SchedulerProvider> sessionProvider) {
        return new SearchServiceFactory(module, remoteProvider, repositoryProvider, sessionProvider);
    }
}
