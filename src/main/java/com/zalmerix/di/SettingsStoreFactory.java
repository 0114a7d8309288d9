/*
 * Builds a ValueStore of SettingsDto for the Dagger graph via
 * PreferencesModule.provideSettingsPreferences, passing a Context and a Gson drawn from providers.
 * get() and provideSettingsStore() share this path and nothing is cached, so the module is asked
 * on every request.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.data.settings.SettingsDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsStoreFactory implements Factory<ValueStore<SettingsDto>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public SettingsStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<SettingsDto> get() {
        return provideSettingsStore();
    }

    public ValueStore<SettingsDto> provideSettingsStore() {
        // Context is resolved before Gson. A null store from the module makes checkNotNull throw a
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideSettingsPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<SettingsDto>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new SettingsStoreFactory(module, contextProvider, gsonProvider);
    }
}
