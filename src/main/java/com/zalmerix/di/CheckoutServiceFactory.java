/*
 * Wires a Module into the Dagger graph from four collaborators that this factory only fetches and
 * never uses itself. Construction happens in the module method. This factory's role is to collect
 * the inputs in the right order, reject a null result, and expose the outcome through both get()
 * and provideCheckoutService(). create() is the static counterpart of the constructor.
 */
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

    private final javax.inject.Provider<EventBus> eventBusProvider;

    private final javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider;

    private final javax.inject.Provider<SchedulerProvider> schedulersProvider;

    private final javax.inject.Provider<NetworkStateMonitor> networkStateMonitorProvider;

    /**
     * All five references are stored without checks. Each provider is consulted lazily, only when
     * get() runs, so a provider that throws only does so at lookup time.
     */
    public CheckoutServiceFactory(
            RepositoryModule module,
            javax.inject.Provider<EventBus> eventBusProvider,
            javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider,
            javax.inject.Provider<SchedulerProvider> schedulersProvider,
            javax.inject.Provider<NetworkStateMonitor> networkStateMonitorProvider) {
        this.module = module;
        this.eventBusProvider = eventBusProvider;
        this.savedItemsStorageProvider = savedItemsStorageProvider;
        this.schedulersProvider = schedulersProvider;
        this.networkStateMonitorProvider = networkStateMonitorProvider;
    }

    @Override
    public Module get() {
        return provideCheckoutService();
    }

    public Module provideCheckoutService() {
        // Arguments go to the module in the order EventBus, SavedItemsRepository,
        // SchedulerProvider, NetworkStateMonitor, each from its own provider call. A null Module
        // from the module method makes checkNotNull throw a NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(
                module.provideRemoveSavedItemHandler(eventBusProvider.get(), savedItemsStorageProvider.get(), schedulersProvider.get(), networkStateMonitorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Module> create(
            RepositoryModule module,
            javax.inject.Provider<EventBus> eventBusProvider,
            javax.inject.Provider<SavedItemsRepository> savedItemsStorageProvider,
            javax.inject.Provider<SchedulerProvider> schedulersProvider,
            javax.inject.Provider<NetworkStateMonitor> networkStateMonitorProvider) {
        return new CheckoutServiceFactory(module, eventBusProvider, savedItemsStorageProvider, schedulersProvider, networkStateMonitorProvider);
    }
}
