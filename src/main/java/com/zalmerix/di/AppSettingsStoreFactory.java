/*
 * Builds a ValueStore of AppSettings for the Dagger graph by asking PreferencesModule for it and
 * handing over the Context and Gson pulled from their providers. get() and
 * provideAppSettingsStore() share one path, and create() only wraps the constructor. Nothing is
 * cached, so each request reaches the module again.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.domain.data.settings.AppSettings;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppSettingsStoreFactory implements Factory<ValueStore<AppSettings>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public AppSettingsStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<AppSettings> get() {
        return provideAppSettingsStore();
    }

    public ValueStore<AppSettings> provideAppSettingsStore() {
        // Context is fetched before Gson because Java evaluates arguments left to right. If the
        // module returns null, checkNotNull throws a NullPointerException carrying this message
        // instead of passing null to the caller.
        return Preconditions.checkNotNull(
                module.provideAppSettingsPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<AppSettings>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new AppSettingsStoreFactory(module, contextProvider, gsonProvider);
    }
}
