/*
 * Builds a ValueStore of LocationHistoryItemsDto for the Dagger graph through
 * PreferencesModule.provideLocationHistoryPreferences, passing in a Context and a Gson obtained
 * from providers. get() and provideLocationHistoryStore() share one path, and since no instance is
 * held, every request asks the module again.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.data.search.history.LocationHistoryItemsDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationHistoryStoreFactory implements Factory<ValueStore<LocationHistoryItemsDto>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public LocationHistoryStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<LocationHistoryItemsDto> get() {
        return provideLocationHistoryStore();
    }

    public ValueStore<LocationHistoryItemsDto> provideLocationHistoryStore() {
        // Both providers are read on each call, Context first. If the module returns null,
        // checkNotNull throws a NullPointerException with the message below instead of letting
        // null reach the caller.
        return Preconditions.checkNotNull(
                module.provideLocationHistoryPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<LocationHistoryItemsDto>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new LocationHistoryStoreFactory(module, contextProvider, gsonProvider);
    }
}
