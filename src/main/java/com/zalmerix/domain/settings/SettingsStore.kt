package com.zalmerix.domain.settings

import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.domain.data.settings.UserContext
import com.zalmerix.domain.data.settings.UserSettings
import io.reactivex.r

interface SettingsStore {
    fun setVersion(version: Int)
    fun clearSettings()
    fun refreshSettings()
    /**
     * Emits nullable values, so having no settings is a valid emission.
     */
    fun observeAppSettings(): r<AppSettings?>
    fun observeUserSettings(): r<UserSettings?>
    fun setAppSettings(appSettings: AppSettings)
    fun getUserContext(): UserContext
    fun setBadgeCount(count: Int)
    fun setUserSettings(userSettings: UserSettings?)
    /**
     * May return null, whereas getAppSettings always returns a value.
     */
    fun getUserSettings(): UserSettings?
    fun getAppSettings(): AppSettings
    fun isSignedIn(): Boolean
    fun setSyncEnabled(enabled: Boolean)
}
