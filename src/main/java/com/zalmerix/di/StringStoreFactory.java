/*
 * Builds a ValueStore of String for the Dagger graph through
 * PreferencesModule.provideStringPreferences, handing it a Context and a Gson from providers.
 * get() delegates to the provide method and no instance is kept. create() only wraps the
 * constructor.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringStoreFactory implements Factory<ValueStore<String>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public StringStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<String> get() {
        return provideStringStore();
    }

    public ValueStore<String> provideStringStore() {
        // Both providers are read on each call, Context first. A null store from the module makes
        // checkNotNull throw a NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideStringPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<String>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new StringStoreFactory(module, contextProvider, gsonProvider);
    }
}
