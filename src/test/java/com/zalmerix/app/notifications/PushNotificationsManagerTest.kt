/*
 * Builds PushNotificationsManager by hand over ShopApiEnvironment's settings, tokens and user
 * details, and replays the service's sequence: create the channel, register for push, then handle
 * a message. It uses the same message as the service-level test, and that message must be reported
 * handled, posted on channel 900 and publish its deep link. The remote config is a dynamic proxy
 * that answers true to isEmarsysEnabled and null to everything else. Any other method with a
 * primitive return would throw NullPointerException when Proxy unboxes that null. Trampoline
 * schedulers run the Rx work on the calling thread, so each check follows synchronously.
 */
package com.zalmerix.app.notifications

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.evdenor.manager.EvdeNorManager
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationsManagerTest {
    /**
     * A new environment is made for each test instance and closed in tearDown.
     */
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun emarsysPushIsShownOnChannel900AndItsDeepLinkIsPublished() {
        val app = env.context as Application
        // Remote config with emarsys_enabled on; other flags are not read on this path.
        val remoteConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteConfig::class.java)) { _, method, _ ->
            if (method.name == "isEmarsysEnabled") true else null
        } as RemoteConfig
        // The trampoline scheduler keeps EmarsysProvider's work on the test thread.
        val emarsys = EmarsysProvider(app, Schedulers.trampoline())
        val manager = PushNotificationsManager(
            remoteConfig, UserSettingsManager(env.settings, LocaleProviderImpl()), env.tokens, env.userDetails,
            app.getSharedPreferences("push", Context.MODE_PRIVATE), Schedulers.trampoline(), emarsys,
            ResponsysNotificationProvider(EvdeNorManager.getInstance(app))
        )
        // What CustomNotificationsService does on create and on a delivered message.
        manager.createNotificationChannel(app)
        // Registration follows channel creation, in the same order the service uses on create.
        manager.registerForPush()
        // The subscription must exist before handleMessage, or the published link would not be
        // recorded.
        val links = manager.observeDeepLinks()!!.test()
        val handled = manager.handleMessage(app, RemoteMessage(Bundle().apply {
            putString("ems_msg", "m-1")
            putString("channel_id", "900")
            putString("title", "New in")
            putString("body", "Dresses you will love")
            putString("event_name", "DeepLink")
            putString("event_payload", """{"url": "shop://category/uk-womens-dresses"}""")
        }))

        // handleMessage returns whether the manager took the message.
        assertTrue(handled)
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("900", posted.channelId)
        // A pair of the payload's url and an empty string.
        links.assertValue("shop://category/uk-womens-dresses" to "")
    }
}
