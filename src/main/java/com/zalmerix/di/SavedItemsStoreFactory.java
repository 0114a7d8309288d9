/*
 * Builds a ValueStore of SavedItemsPreferencesDto for the Dagger graph through
 * PreferencesModule.provideSavedItemsPreferences, supplying a Context and a Gson from providers.
 * get() delegates to the provide method and no instance is held. create() just calls the
 * constructor.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SavedItemsStoreFactory implements Factory<ValueStore<SavedItemsPreferencesDto>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public SavedItemsStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<SavedItemsPreferencesDto> get() {
        return provideSavedItemsStore();
    }

    public ValueStore<SavedItemsPreferencesDto> provideSavedItemsStore() {
        // Both providers are read on each call, Context before Gson. A null store from the module
        // makes checkNotNull throw a NullPointerException with the message below rather than
        // returning null.
        return Preconditions.checkNotNull(
                module.provideSavedItemsPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<SavedItemsPreferencesDto>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new SavedItemsStoreFactory(module, contextProvider, gsonProvider);
    }
}
