/*
 * Supplies a singleton ValueStore for each persisted model type: app settings, settings, location
 * and search history, saved items, force update, holding screen, TaggStar session and plain
 * strings. Each provider builds a PreferenceStore from the injected Context and Gson plus the
 * Class token of its type, so the stored type is fixed when the store is created. Dagger tells
 * these bindings apart only by the generic argument of ValueStore, and consumers such as
 * RepositoryModule request them by that full type.
 */
package com.zalmerix.di

import android.content.Context
import com.google.gson.Gson
import com.zalmerix.data.ForceUpdateDto
import com.zalmerix.data.holding.HoldingScreenStorageDto
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto
import com.zalmerix.data.search.history.HistoryItemsDto
import com.zalmerix.data.search.history.LocationHistoryItemsDto
import com.zalmerix.data.settings.SettingsDto
import com.zalmerix.data.taggstar.requests.TaggStarSessionDto
import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.external.repository.PreferenceStore
import com.zalmerix.external.repository.ValueStore
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Adding a second provider for a ValueStore<T> that is already bound makes Dagger report a
 * duplicate binding, so each new stored type needs its own T here.
 */
@Module
class PreferencesModule {

    @Provides
    @Singleton
    fun provideAppSettingsPreferences(context: Context, gson: Gson): ValueStore<AppSettings> =
        PreferenceStore(context, gson, AppSettings::class.java)

    @Provides
    @Singleton
    fun provideSettingsPreferences(context: Context, gson: Gson): ValueStore<SettingsDto> =
        PreferenceStore(context, gson, SettingsDto::class.java)

    @Provides
    @Singleton
    fun provideLocationHistoryPreferences(context: Context, gson: Gson): ValueStore<LocationHistoryItemsDto> =
        PreferenceStore(context, gson, LocationHistoryItemsDto::class.java)

    @Provides
    @Singleton
    fun provideHistoryItemsPreferences(context: Context, gson: Gson): ValueStore<HistoryItemsDto> =
        PreferenceStore(context, gson, HistoryItemsDto::class.java)

    @Provides
    @Singleton
    fun provideSavedItemsPreferences(context: Context, gson: Gson): ValueStore<SavedItemsPreferencesDto> =
        PreferenceStore(context, gson, SavedItemsPreferencesDto::class.java)

    @Provides
    @Singleton
    fun provideForceUpdatePreferences(context: Context, gson: Gson): ValueStore<ForceUpdateDto> =
        PreferenceStore(context, gson, ForceUpdateDto::class.java)

    @Provides
    @Singleton
    fun provideHoldingScreenPreferences(context: Context, gson: Gson): ValueStore<HoldingScreenStorageDto> =
        PreferenceStore(context, gson, HoldingScreenStorageDto::class.java)

    /**
     * ValueStore<String> is a binding separate from any plain String binding, such as the apiKey
     * injected in RepositoryModule.
     */
    @Provides
    @Singleton
    fun provideStringPreferences(context: Context, gson: Gson): ValueStore<String> =
        PreferenceStore(context, gson, String::class.java)

    @Provides
    @Singleton
    fun provideTaggStarSessionPreferences(context: Context, gson: Gson): ValueStore<TaggStarSessionDto> =
        PreferenceStore(context, gson, TaggStarSessionDto::class.java)
}
