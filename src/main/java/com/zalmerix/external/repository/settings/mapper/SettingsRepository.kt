package com.zalmerix.external.repository.settings.mapper

import com.zalmerix.data.settings.SettingsDto
import com.zalmerix.domain.data.settings.AppReviewStatus
import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.domain.data.settings.Language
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
     * isSignedIn reports whatever setSyncEnabled last stored here. It is true until the first
     * call.
     */
    private var firstLaunch = true

    override fun setSyncEnabled(value: Boolean) {
        firstLaunch = value
    }

    override val isSignedIn: Boolean
        get() = firstLaunch

    /**
     * Starts as UserContext(null) and is not reassigned in this class; setVersion and
     * setBadgeCount change its fields in place.
     */
    override var userContext: UserContext = UserContext(null)
        private set

    override fun setVersion(value: Int) {
        userContext.lastSelectedExploreTab = value
    }

    override fun setBadgeCount(value: Int) {
        userContext.lastSelectedMergedBagTab = value
    }

    override val userSettings: UserSettings
        get() {
            // Read from the store on each access. A null value gives defaults, which are not
            // saved.
            val userSettingsDto = settingsPreferences.get()
            return if (userSettingsDto != null) {
                mapper.toDomain(userSettingsDto)
            } else {
                defaultUserSettings()
            }
        }

    override fun setUserSettings(newUserSettings: UserSettings) {
        // Observers are only told about a change of country
        if (userSettings.countryISOCode != newUserSettings.countryISOCode) {
            userSettingsSubject.onNext(newUserSettings)
        }

        settingsPreferences.set(mapper.toExternal(newUserSettings))
    }

    // Emits the current app settings to observers
    override fun clearSettings() {
        val appSettings = this.appSettings
        appSettingsSubject.onNext(appSettings)
    }

    override val appSettings: AppSettings
        get() = appSettingsPreferences.get() ?: defaultAppSettings(appSettingsVersion)

    override fun setAppSettings(newAppSettings: AppSettings) {
        appSettingsPreferences.set(newAppSettings)
        appSettingsSubject.onNext(newAppSettings)
    }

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

    override fun refreshSettings() {
        // Writes the defaults without notifying userSettingsSubject.
        settingsPreferences.set(mapper.toExternal(defaultUserSettings()))
    }

    companion object {

        fun defaultUserSettings(): UserSettings {
            // Defaults are English with country code "GB". Most other fields are null or false.
            val language = Language.findLanguage(Locale.ENGLISH)
            return UserSettings(language, null, "United Kingdom", "GB", null, null, "app-uk-site", null,
                    "uk", null, null, true,
                    false, false, false, false, false,
                    null, false, false)
        }

        fun defaultAppSettings(version: Int): AppSettings {
            // Everything but the version starts false, 0 or UNKNOWN.
            return AppSettings(false, 0, AppReviewStatus.UNKNOWN, version, false, false)
        }
    }
}
