/*
 * Reads and writes user and app settings through two value stores and notifies observers through
 * two subjects. User settings pass through the mapper, while app settings are stored as they are.
 * When a store returns null, reads fall back to the companion-object defaults without saving them.
 * A boolean flag and a UserContext are kept only in memory for the lifetime of this object.
 */
package com.zalmerix.external.repository.settings.mapper

import com.zalmerix.data.settings.SettingsDto
import com.zalmerix.domain.data.settings.AppReviewStatus
import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.settings.UserContext
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.ValueStore
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class SettingsRepository(private val settingsPreferences: ValueStore<SettingsDto>,
                         private val appSettingsPreferences: ValueStore<AppSettings>,
                         private val mapper: SettingsMapper,
                         private val appSettingsVersion: Int)
    : SettingsStore {

    /**
     * Starts true; setSyncEnabled overwrites it and isSignedIn returns it, and it is never saved
     * to a store.
     */
    private var firstLaunch = true

    override fun setSyncEnabled(value: Boolean) {
        firstLaunch = value
    }

    override fun isSignedIn(): Boolean = firstLaunch

    /**
     * Starts as UserContext(null) and is not reassigned in this class;
     * setLastSelectedExploreTab and setLastSelectedMergedBagTab change its fields in place.
     */
    private val userContext: UserContext = UserContext(null)

    override fun getUserContext(): UserContext = userContext

    override fun setLastSelectedExploreTab(value: Int) {
        userContext.lastSelectedExploreTab = value
    }

    override fun setLastSelectedMergedBagTab(value: Int) {
        userContext.lastSelectedMergedBagTab = value
    }

    /**
     * When nothing is stored, the defaults are returned but not written, so every call builds them
     * again until settings are saved.
     */
    override fun getUserSettings(): UserSettings {
        val userSettingsDto = settingsPreferences.get()
        return if (userSettingsDto != null) {
            mapper.mapToDomain(userSettingsDto)
        } else {
            defaultUserSettings()
        }
    }

    override fun setUserSettings(newUserSettings: UserSettings) {
        // Observers are only told about a change of country
        if (userSettings.countryISOCode != newUserSettings.countryISOCode) {
            userSettingsSubject.onNext(newUserSettings)
        }

        // The save happens after the comparison above, so that check reads the previous settings
        // rather than the new ones.
        settingsPreferences.set(mapper.mapToExternal(newUserSettings))
    }

    // Emits the current app settings to observers
    override fun clearSettings() {
        val appSettings = this.appSettings
        appSettingsSubject.onNext(appSettings)
    }

    /**
     * When the store returns null, the defaults are built with the version given to the
     * constructor.
     */
    override fun getAppSettings(): AppSettings =
        appSettingsPreferences.get() ?: defaultAppSettings(appSettingsVersion)

    /**
     * Saves first and then emits, so a subscriber that reads the store right away sees the new
     * value.
     */
    override fun setAppSettings(newAppSettings: AppSettings) {
        appSettingsPreferences.set(newAppSettings)
        appSettingsSubject.onNext(newAppSettings)
    }

    /**
     * The behavior subject replays the latest app settings to new subscribers, while the publish
     * subject only delivers user settings emitted after subscribing.
     */
    private val appSettingsSubject: BehaviorSubject<AppSettings>
    private val userSettingsSubject: PublishSubject<UserSettings>

    init {
        appSettingsSubject = BehaviorSubject.create()
        userSettingsSubject = PublishSubject.create()
    }

    override fun observeAppSettings(): Observable<AppSettings> {
        return appSettingsSubject
    }

    override fun observeUserSettings(): Observable<UserSettings> {
        return userSettingsSubject
    }

    /**
     * Overwrites the stored user settings with the defaults without emitting anything to user
     * settings observers.
     */
    override fun refreshSettings() {
        settingsPreferences.set(mapper.mapToExternal(defaultUserSettings()))
    }

    companion object {

        /**
         * The defaults are English language, the United Kingdom with code GB, and distances in
         * miles.
         */
        fun defaultUserSettings(): UserSettings {
            val language = Language.findLanguage(Locale.ENGLISH)
            return UserSettings(language, null, "United Kingdom", "GB", null, null, "app-uk-site", null,
                    "uk", null, null, true,
                    false, false, false, false, false,
                    StoreDistance.MILES, false, false)
        }

        fun defaultAppSettings(version: Int): AppSettings {
            // All boolean fields are false, the review status is UNKNOWN, and the version comes
            // from the caller.
            return AppSettings(false, 0, AppReviewStatus.UNKNOWN, version, false, false)
        }
    }
}
