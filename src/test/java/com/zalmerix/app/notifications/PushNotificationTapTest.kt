/*
 * Sends a push with "ei" and "url" keys through CustomNotificationsService, then does the system's
 * part of a tap. It sends the notification's content intent, takes the intent that was started,
 * and resolves it through the package manager. The manifest must route that intent to
 * StartupActivity. StartupActivity is launched with it, and the activity it starts next is
 * launched as TabHostActivity, which must show ProductListFragment for the category URL. AppHost
 * is started once for the class and stopped after it. The test installs providers and marks
 * onboarding done before building the service.
 */
package com.zalmerix.app.notifications

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.startup.StartupActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.productlist.ProductListFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push manager's message shown by the app's messaging service, then tapped. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTapTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Test
    fun tappingAPushManagerNotificationOpensItsDeepLinkThroughTheLauncherActivity() {
        AppHost.installProviders(); AppHost.onboarded()
        val service = Robolectric.buildService(CustomNotificationsService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("ei", "e-1")
            putString("title", "New in")
            putString("body", "Dresses you will love")
            putString("url", "newlook://app/category/uk-womens-dresses")
        }))
        // single() fails unless the service posted exactly one notification.
        val posted = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        // The system's part of a tap: the notification's intent is sent and resolved to the activity
        // that the manifest declares for it.
        posted.contentIntent.send()
        // Robolectric's nextStartedActivity hands over the next intent started on the application
        // and removes it from the queue.
        val tapped = shadowOf(AppHost.app).nextStartedActivity
        // MATCH_DEFAULT_ONLY limits the match to activities that take the DEFAULT category. The !!
        // fails the test if no activity in the manifest matches.
        val target = AppHost.app.packageManager.resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(StartupActivity::class.java.name, target.name)
        // setClassName makes a copy of the tapped intent that points explicitly at the resolved
        // activity, while keeping its data and extras.
        val startup = AppHost.launch(StartupActivity::class.java, Intent(tapped).setClassName(target.packageName, target.name))

        // The intent StartupActivity started is taken from its shadow and launched as
        // TabHostActivity.
        val tabs = AppHost.launch(TabHostActivity::class.java, shadowOf(startup).nextStartedActivity)
        assertTrue(tabs.supportFragmentManager.findFragmentById(R.id.fragment_container) is ProductListFragment)
    }
}
