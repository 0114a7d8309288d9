/*
 * Builds a ValueStore of HoldingScreenStorageDto for the Dagger graph via
 * PreferencesModule.provideHoldingScreenPreferences, supplying the Context and Gson from
 * providers. get() delegates to the provide method and no instance is kept between calls. create()
 * is only a static wrapper around the constructor.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.data.holding.HoldingScreenStorageDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HoldingScreenStoreFactory implements Factory<ValueStore<HoldingScreenStorageDto>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public HoldingScreenStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<HoldingScreenStorageDto> get() {
        return provideHoldingScreenStore();
    }

    public ValueStore<HoldingScreenStorageDto> provideHoldingScreenStore() {
        // Context is resolved before Gson because Java evaluates arguments left to right. If the
        // module returns null, checkNotNull throws a NullPointerException with the message below
        // rather than returning null.
        return Preconditions.checkNotNull(
                module.provideHoldingScreenPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<HoldingScreenStorageDto>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new HoldingScreenStoreFactory(module, contextProvider, gsonProvider);
    }
}
