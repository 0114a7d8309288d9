package com.zalmerix.app.ui.tabhost.more

import android.app.Application
import androidx.test.espresso.idling.CountingIdlingResource
import com.evdenor.manager.EvdeNorManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper
import com.zalmerix.app.ui.settings.model.UserSettingsModel
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.ShopApiEnvironment.Companion.PASSWORD
import com.zalmerix.external.ShopApiEnvironment.Companion.USER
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

/** The More tab's own settings and sign-out, through MorePresenter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreTabTest {
    private val env = ShopApiEnvironment()
    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    private val remoteConfig = RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings).also {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
    }
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )
    private val push = PushNotificationsManager(
        remoteConfig, userSettings, env.tokens, env.userDetails, env.context.getSharedPreferences("push", 0),
        Schedulers.trampoline(), EmarsysProvider(env.context as Application, Schedulers.trampoline()),
        ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context))
    )
    private val screen = RecordingView(MorePresenter.View::class.java)

    // As TabHostComponent.TabHostModule.createPresenter joins it
    private fun open() = MorePresenter(
        env.analytics, userSettings, env.settings, auth, env.tokens, env.refreshTokenManager, LocaleProviderImpl(),
        UserSettingsMapper(), WebUrlBuilder(env.context), IdlingResourceHolder(CountingIdlingResource("net")), push,
        remoteConfig, Schedulers.trampoline(), Schedulers.trampoline()
    ).attachView(screen.view)

    @After
    fun tearDown() = env.close()

    @Test
    fun genderAndDistanceChoicesAreSavedAndShown() {
        open()
        screen.emit("genderSelectedEvents", Gender.MALE)
        screen.emit("storeDistanceEvents", StoreDistance.KILOMETERS)

        val stored = env.settings.userSettings
        assertEquals(Gender.MALE, stored.gender)
        assertEquals(StoreDistance.KILOMETERS, stored.storeDistance)
        assertTrue(stored.isStoreDistanceSetByUser)
        val shown = screen.args("showUserSettings")[0] as UserSettingsModel
        assertEquals(Gender.MALE to StoreDistance.KILOMETERS, shown.gender to shown.storeDistance)
        assertTrue("refreshStoreFinderView" in screen.names())
    }

    @Test
    fun signOutEndsTheSessionAndOffersSignIn() {
        auth.signIn(USER, PASSWORD).blockingGet()
        open()
        assertTrue("showSignOut" in screen.names())
        screen.calls.clear()

        screen.emit("signOutSelectedEvents", Unit)

        screen.await("showSignIn")
        assertFalse(auth.isLoggedIn())
    }
}
