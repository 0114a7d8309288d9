/*
 * Delivers a push to CustomNotificationsService, built by Robolectric over the Application's own
 * graph, and checks two results: the notification is posted on the channel the message names, and
 * the url in its "DeepLink" event payload reaches the deep-link stream. Class setup points
 * Firebase Remote Config at a temporary JSON values file before any test runs. Class teardown
 * clears that property so later test classes fall back to their defaults. The test's order
 * matters: it drains the main looper, creates the service, subscribes to links, delivers the
 * message, checks the notification, then drains the looper again before checking the link.
 */
package com.zalmerix.app.notifications

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import android.os.Looper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A push delivered to the app's messaging service, with the Application's own graph behind it. */
@RunWith(RobolectricTestRunner::class)
class CustomNotificationsServiceTest {

    companion object {
        /** Emarsys is on in the remote config that the Application fetches as it starts. */
        @BeforeClass @JvmStatic
        fun remoteConfig() {
            // The file is deleted when the JVM exits. JSONObject over the map writes
            // {"emarsys_enabled":"true"}, with the flag as a string.
            val overrides = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
            overrides.writeText(JSONObject(mapOf("emarsys_enabled" to "true")).toString())
            // This runs before any test's Application is created, so the fetch the Application
            // makes as it starts reads this file.
            System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, overrides.path)
        }

        @AfterClass @JvmStatic
        fun defaults() {
            System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        }
    }

    @Test
    fun aDeliveredPushIsShownOnChannel900AndItsDeepLinkIsPublished() {
        // Runs the main-looper work queued while the Application started, before the service is
        // created.
        shadowOf(Looper.getMainLooper()).idle()
        val service = Robolectric.buildService(CustomNotificationsService::class.java).create().get()
        // Subscribed before delivery so the link published by onMessageReceived is recorded. The
        // !! fails the test if observeDeepLinks returns null.
        val links = service.pushNotificationsManager.observeDeepLinks()!!.test()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("ems_msg", "m-1")
            putString("channel_id", "900")
            putString("title", "New in")
            putString("body", "Dresses you will love")
            putString("event_name", "DeepLink")
            putString("event_payload", """{"url": "shop://category/uk-womens-dresses"}""")
        }))

        val app = RuntimeEnvironment.getApplication()
        // single() fails the test unless exactly one notification was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("900", posted.channelId)
        // Deep links are handed on on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // The expected value is a pair of the payload's url and an empty string.
        links.assertValue("shop://category/uk-womens-dresses" to "")
    }
}
