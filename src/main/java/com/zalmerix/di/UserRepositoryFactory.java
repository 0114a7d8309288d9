/*
 * Assembles a UserDetailsRepository for the Dagger graph from four inputs: a UserApi, a
 * ConnectivityMonitor, a UserDataMapper and a HeaderErrorMapper. Each request pulls all four from
 * their providers and passes them to RepositoryModule.provideUserRepository, which does the
 * construction. get() and provideUserRepository() share this one path and hold no instance, so a
 * repository's lifetime depends on the module and on any scoping wrapped around this factory.
 */
package com.zalmerix.di;

import com.zalmerix.data.user.UserDataMapper;
import com.zalmerix.external.api.UserApi;
import com.zalmerix.external.repository.user.HeaderErrorMapper;
import com.zalmerix.external.repository.user.UserDetailsRepository;
import com.zalmerix.external.common.ConnectivityMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserRepositoryFactory implements Factory<UserDetailsRepository> {

    private final RepositoryModule module;

    private final javax.inject.Provider<UserApi> userDataProvider;

    private final javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider;

    private final javax.inject.Provider<UserDataMapper> userMapperProvider;

    private final javax.inject.Provider<HeaderErrorMapper> authErrorMapperProvider;

    /**
     * The module and providers are kept as given without null checks. A null provider only fails
     * when get() first dereferences it.
     */
    public UserRepositoryFactory(
            RepositoryModule module,
            javax.inject.Provider<UserApi> userDataProvider,
            javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider,
            javax.inject.Provider<UserDataMapper> userMapperProvider,
            javax.inject.Provider<HeaderErrorMapper> authErrorMapperProvider) {
        this.module = module;
        this.userDataProvider = userDataProvider;
        this.connectivityMonitorProvider = connectivityMonitorProvider;
        this.userMapperProvider = userMapperProvider;
        this.authErrorMapperProvider = authErrorMapperProvider;
    }

    @Override
    public UserDetailsRepository get() {
        return provideUserRepository();
    }

    public UserDetailsRepository provideUserRepository() {
        // Arguments resolve left to right in the module's parameter order: UserApi,
        // ConnectivityMonitor, UserDataMapper, HeaderErrorMapper. A null repository makes
        // checkNotNull throw a NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideUserRepository(userDataProvider.get(), connectivityMonitorProvider.get(), userMapperProvider.get(), authErrorMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that only calls the constructor and adds no checks or caching.
     */
    public static Factory<UserDetailsRepository> create(
            RepositoryModule module,
            javax.inject.Provider<UserApi> userDataProvider,
            javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider,
            javax.inject.Provider<UserDataMapper> userMapperProvider,
            javax.inject.Provider<HeaderErrorMapper> authErrorMapperProvider) {
        return new UserRepositoryFactory(module, userDataProvider, connectivityMonitorProvider, userMapperProvider, authErrorMapperProvider);
    }
}
