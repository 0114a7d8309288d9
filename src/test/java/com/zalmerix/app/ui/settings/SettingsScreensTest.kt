/*
 * Builds CountrySettingsPresenter by hand from a ShopApiEnvironment's repositories and services,
 * with trampoline schedulers so its work runs on the calling thread, and drives it through a
 * RecordingView of its screen interface. The test signs in anonymously, attaches the screen, emits
 * a country code, expects the bag warning, then calls updateCountry and waits for goBack before
 * reading the stored settings. The environment is closed after each test.
 */
package com.zalmerix.app.ui.settings

import android.app.Application
import com.zalmerix.app.location.GoogleLocationProvider
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.service.CountryService
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.tabhost.remoteConfig
import com.zalmerix.app.ui.tabhost.userSettingsManager
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/** A delivery country found by its code (as the located country is), through the settings presenter (the other settings jobs: SettingsScreenTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {
    private val env = ShopApiEnvironment()
    private val userSettings = env.userSettingsManager()
    private val remoteConfig = env.remoteConfig()
    /**
     * The authentication service shares the environment's repositories with the presenter below,
     * so both see the same stored settings.
     */
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )

    @After
    fun tearDown() = env.close()

    @Test
    fun switchingCountryChangesTheSettingsAndTheSite() {
        env.signInAnonymously()
        // As SettingsActivityComponent.SettingsActivityModule.provideSettingsPresenter joins it
        val presenter = CountrySettingsPresenter(
            env.analytics, userSettings, GoogleLocationProvider(WeakReference(null), env.settings),
            BagService(env.bag, auth), env.productLists, env.productDetails,
            CountryService(userSettings, env.countries, LocaleProviderImpl()), env.settings, remoteConfig,
            Schedulers.trampoline(), Schedulers.trampoline()
        )
        val screen = RecordingView(CountrySettingsPresenter.CountrySettingsScreen::class.java)
        presenter.attachView(screen.view)

        // The pair is emitted on the screen stream with that name: language first, then country
        // code.
        screen.emit("updateCountryPreferenceByCode", "en" to "FR")
        // The warning is given the language, the country's display name and true.
        assertEquals(listOf("en", "France", true), screen.await("showUpdateBagWarning"))

        // Calling updateCountry directly stands for the user accepting the warning.
        presenter.updateCountry("en", "France")
        screen.await("goBack")
        val stored = env.settings.userSettings
        assertEquals("FR", stored.countryISOCode)
        assertEquals("app-fr-site", stored.appSite)
        // The stored language becomes French although "en" was passed, and the previous site is
        // compared upper-cased, so its case does not matter; a null value fails.
        assertEquals(Language.FRENCH, stored.language)
        assertEquals("UK", stored.previousWebsite?.uppercase())
    }
}
