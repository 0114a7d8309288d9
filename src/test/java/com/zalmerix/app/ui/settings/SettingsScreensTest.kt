package com.zalmerix.app.ui.settings

import android.app.Application
import androidx.test.espresso.idling.CountingIdlingResource
import com.evdenor.manager.EvdeNorManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.location.GoogleLocationProvider
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.service.CountryService
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsPresenter
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/** Delivery country and language, and push opt-in, through the settings presenters. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {
    private val env = ShopApiEnvironment()
    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    private val remoteConfig = RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings).also {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
    }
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

        screen.emit("updateCountryPreferenceByCode", "en" to "FR")
        assertEquals(listOf("en", "France", true), screen.await("showUpdateBagWarning"))

        presenter.updateCountry("en", "France")
        screen.await("goBack")
        val stored = env.settings.userSettings
        assertEquals("FR", stored.countryISOCode)
        assertEquals("app-fr-site", stored.appSite)
        assertEquals(Language.FRENCH, stored.language)
        assertEquals("UK", stored.previousWebsite?.uppercase())
    }

    @Test
    fun pushOptInIsSavedAndShownOnReturn() {
        val push = PushNotificationsManager(
            remoteConfig, userSettings, env.tokens, env.userDetails, env.context.getSharedPreferences("push", 0),
            Schedulers.trampoline(), EmarsysProvider(env.context as Application, Schedulers.trampoline()),
            ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context))
        )
        fun open() = RecordingView(PushNotificationSettingsPresenter.ToggleView::class.java).also {
            PushNotificationSettingsPresenter(push, IdlingResourceHolder(CountingIdlingResource("net")), env.analytics)
                .attachView(it.view)
        }
        val first = open()
        assertTrue("showDisabled" in first.names())

        first.emit("notificationEvents", true)

        assertTrue(env.settings.userSettings.isPushNotificationsEnabled)
        assertTrue("showEnabled" in open().names())
        open().emit("notificationEvents", false)
        assertFalse(env.settings.userSettings.isPushNotificationsEnabled)
    }
}
