package com.zalmerix.di;

import com.zalmerix.external.EventBus;
import com.zalmerix.external.Module;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;
import com.zalmerix.external.common.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a Module from RepositoryModule.provideRemoveSavedItemHandler, fed by an EventBus, a
 * SavedItemsRepository, a SchedulerProvider and a NetworkStateMonitor. No instance is kept, so
 * each get() repeats the whole build.
 */
public final class CheckoutServiceFactory implements Factory<Module> {

    private final RepositoryModule module;

    private final javax.inject.Provider<EventBus> contextProvider;

    private final javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider;

    private final javax.inject.Provider<SchedulerProvider> moduleDependencyProvider;

    private final javax.inject.Provider<NetworkStateMonitor> settingsProvider;

    public CheckoutServiceFactory(
            RepositoryModule module,
            javax.inject.Provider<EventBus> contextProvider,
            javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider,
            javax.inject.Provider<SchedulerProvider> moduleDependencyProvider,
            javax.inject.Provider<NetworkStateMonitor> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.savedItemsStorageProvider = savedItemsStorageProvider;
        this.moduleDependencyProvider = moduleDependencyProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Module get() {
        return provideCheckoutService();
    }

    /**
     * The four providers are resolved in argument order on every call. A null from the module ends
     * in NullPointerException.
     */
    public Module provideCheckoutService() {
        return Preconditions.checkNotNull(
                module.provideRemoveSavedItemHandler(contextProvider.get(), savedItemsStorageProvider.get(), moduleDependencyProvider.get(), settingsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the arguments unchecked. A null module or provider surfaces at get().
     */
    public static Factory<Module> create(
            RepositoryModule module,
            javax.inject.Provider<EventBus> contextProvider,
            javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider,
            javax.inject.Provider<SchedulerProvider> moduleDependencyProvider,
            javax.inject.Provider<NetworkStateMonitor> settingsProvider) {
        return new CheckoutServiceFactory(module, contextProvider, savedItemsStorageProvider, moduleDependencyProvider, settingsProvider);
    }
}
