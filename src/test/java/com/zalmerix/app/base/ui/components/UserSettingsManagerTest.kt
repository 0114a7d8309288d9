/*
 * These tests check that UserSettingsManager persists settings through the settings repository and
 * when it notifies observers. The repository is built from the same DI modules the app uses, over
 * Robolectric preferences.
 */
package com.zalmerix.app.base.ui.components

import android.app.Application
import com.google.gson.GsonBuilder
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSettingsManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val gson = GsonBuilder().create()
    private val preferences = PreferencesModule()
    /**
     * The argument 1 is passed as the app's DI passes it.
     */
    private val store = RepositoryModule(1).provideSettingsRepository(
        preferences.provideSettingsPreferences(context, gson),
        preferences.provideAppSettingsPreferences(context, gson),
        SettingsMapper()
    )
    private val locale = LocaleProviderImpl()

    @Test
    fun savedSettingsReachAnotherManagerAndLocaleFollowsLanguage() {
        val manager = UserSettingsManager(store, locale)
        val settings = manager.getSettings()
        settings.gender = Gender.MALE
        settings.language = Language.FRENCH
        manager.saveSettings(settings)
        manager.applyLocale()

        // A second manager over the same store reads the gender that the first manager saved,
        // which shows the value was persisted rather than only held in memory.
        assertEquals(Gender.MALE, UserSettingsManager(store, locale).getUserSettings().gender)
        // applyLocale sets the locale provider from the saved language, here French.
        assertEquals(Locale.FRENCH.language, locale.locale.language)
    }

    @Test
    fun changeNoticeStoresTheFlagAndTellsObserversOfANewCountry() {
        // The test observer subscribes first so that it records every emission that follows.
        val changes = store.observeUserSettings().test()
        val manager = UserSettingsManager(store, locale)
        // Saving unchanged settings and toggling push notifications changes no country, so
        // notifySettingsChanged emits nothing.
        manager.setUserSettings(manager.getUserSettings())
        manager.setPushNotificationsEnabled(true)
        manager.notifySettingsChanged()
        changes.assertNoValues()

        // The manager returns a settings object that it keeps, so mutating it changes what the
        // next notification compares, and the new country triggers exactly one emission.
        manager.getSettings().countryISOCode = "FR"
        manager.notifySettingsChanged()

        // The push flag set earlier was stored even though it produced no emission.
        assertTrue(store.userSettings.isPushNotificationsEnabled)
        assertEquals(listOf("FR"), changes.values().map { it.countryISOCode })
    }
}
