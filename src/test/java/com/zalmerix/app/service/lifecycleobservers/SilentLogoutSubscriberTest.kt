/*
 * Checks SilentLogoutSubscriber, which watches the Firestore document silentLogout/android. The
 * first snapshot it sees sets a baseline and does not sign the user out. A later write with a
 * higher version signs the user out and starts TabHostActivity. publish writes the timestamp and
 * version, then drains the main looper. The user signs in through AuthenticationService before the
 * subscriber starts.
 */
package com.zalmerix.app.service.lifecycleobservers

import android.content.Intent
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.ShopApiEnvironment.Companion.PASSWORD
import com.zalmerix.external.ShopApiEnvironment.Companion.USER
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SilentLogoutSubscriberTest {
    private val env = ShopApiEnvironment()
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )
    private val app = RuntimeEnvironment.getApplication()
    private val document = FirebaseFirestore.getInstance().document("silentLogout/android")

    @After
    fun tearDown() = env.close()

    /**
     * The timestamp uses whole seconds with zero nanoseconds. Draining the main looper delivers
     * the write and any snapshot callbacks queued there.
     */
    private fun publish(seconds: Long, version: Long) {
        document.set(mapOf("timestamp" to Timestamp(seconds, 0), "version" to version))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewerSilentLogoutDocumentSignsTheUserOutAndReopensTheTabs() {
        auth.registerAnonymously().blockingAwait()
        auth.signIn(USER, PASSWORD).blockingGet()
        // Written before the subscriber exists, so the subscriber first sees version 1.
        publish(1_000, 1)
        // Both schedulers are trampolines. onAppForegrounded2 starts the subscriber's listening.
        SilentLogoutSubscriber(app, FirebaseFirestore.getInstance(), auth, Schedulers.trampoline(), Schedulers.trampoline())
            .onAppForegrounded2()
        shadowOf(Looper.getMainLooper()).idle()
        // The first document only records a baseline.
        assertTrue(auth.isLoggedIn())
        assertNull(shadowOf(app).nextStartedActivity)

        // The timestamp stays at 1000 s and only the version rises from 1 to 2, so this write
        // differs from the baseline by version alone.
        publish(1_000, 2)
        // The sign-out call goes to the server off the main thread.
        val deadline = System.currentTimeMillis() + 5000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            started = shadowOf(app).nextStartedActivity
        }
        assertFalse(auth.isLoggedIn())
        // The !! fails the test if no activity started within the deadline.
        assertEquals(TabHostActivity::class.java.name, started!!.component!!.className)
    }
}
