/*
 * Builds a ValueStore of TaggStarSessionDto for the Dagger graph through
 * PreferencesModule.provideTaggStarSessionPreferences, supplying a Context and a Gson from
 * providers. get() and provideTaggStarSessionStore() share one path and no instance is held
 * between calls. create() is just a static form of the constructor.
 */
package com.zalmerix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmerix.data.taggstar.requests.TaggStarSessionDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaggStarSessionStoreFactory implements Factory<ValueStore<TaggStarSessionDto>> {

    private final PreferencesModule module;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Gson> gsonProvider;

    public TaggStarSessionStoreFactory(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ValueStore<TaggStarSessionDto> get() {
        return provideTaggStarSessionStore();
    }

    public ValueStore<TaggStarSessionDto> provideTaggStarSessionStore() {
        // Context is read before Gson on every call. A null store from the module makes
        // checkNotNull throw a NullPointerException with this message rather than returning null.
        return Preconditions.checkNotNull(
                module.provideTaggStarSessionPreferences(contextProvider.get(), gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ValueStore<TaggStarSessionDto>> create(
            PreferencesModule module,
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<Gson> gsonProvider) {
        return new TaggStarSessionStoreFactory(module, contextProvider, gsonProvider);
    }
}
