/*
 * Starts the app as a device would: the manifest's Application, then StartupActivity from a MAIN
 * intent. Before each test the lifecycle-process provider is registered and the remote config is
 * reset to an empty JSON file whose path is passed through a system property; tests write their
 * own values the same way and set the holding-page flag in a Firestore document. Every launched
 * controller is kept in started, so stop can close them newest first, run the looper and put the
 * config back to its defaults. Tests check which activity the startup asks for and which dialog it
 * shows.
 */
package com.zalmerix.app.ui.startup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.forceupdate.ForceUpdateDialog
import com.zalmerix.app.ui.holdingpage.HoldingPageActivity
import com.zalmerix.app.ui.onboarding.OnBoardingActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app started as a phone starts it: the Application from the manifest, then the launcher
 * activity. The shop's remote config and Firestore documents are set as the servers would hold
 * them; the host's part creates lifecycle-process's provider, as the system does.
 */
@RunWith(RobolectricTestRunner::class)
class StartupRoutingTest {

    /**
     * Controllers in launch order, so stop can close them in reverse.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun host() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.tigerspike.newlook.lifecycle-process")
        // With no arguments the file holds an empty JSON object, so every key starts at its
        // default.
        remoteConfig()
    }

    /**
     * Closes the screens, and lets the process lifecycle (one per process) see the app go; the
     * remote config (one per process too) goes back to its defaults.
     */
    @After
    fun stop() {
        // Closing the newest screen first undoes the launches in reverse order.
        started.reversed().forEach { it.pause().stop().destroy() }
        idle()
        // Clearing the property before fetching returns the shared config to its defaults for the
        // next test.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun remoteConfig(vararg values: Pair<String, String>) {
        // Each call writes a new file, deleted only when the JVM exits.
        val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
        // Later pairs with the same key replace earlier ones, since toMap keeps the last value.
        file.writeText(JSONObject(values.toMap()).toString())
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, file.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun holdingPage(on: Boolean) {
        // Running the looper after the write lets listeners on the document react before the test
        // goes on.
        FirebaseFirestore.getInstance().document("holdingPage/androidAssets").set(mapOf("holdingPageEnabled" to on))
        idle()
    }

    /**
     * Idling advances the main looper's clock by one second and runs the tasks due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The controller is recorded before setup, so it is closed in stop even if setup throws.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get().also { idle() }

    private fun startApp(): StartupActivity = launch(StartupActivity::class.java, Intent(Intent.ACTION_MAIN))

    @Test
    fun firstStartRoutesToOnboarding() {
        holdingPage(false)
        val startup = startApp()
        // component!! fails the test if no intent, or one without a component, was started.
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(startup).nextStartedActivity.component!!.className)
    }

    @Test
    fun requiredVersionAboveTheAppsShowsTheForcedPromptAndAnOptimalOneTheDismissableOne() {
        holdingPage(false)
        remoteConfig("required_version" to "99.0.0")
        val forced = startApp()
        val mandatory = ShadowDialog.getLatestDialog() as ForceUpdateDialog
        assertTrue(mandatory.isShowing)
        assertEquals(View.GONE, mandatory.findViewById<TextView>(R.id.not_now_button)!!.visibility)
        // While the mandatory prompt shows, the startup opens no other screen.
        assertEquals(null, shadowOf(forced).nextStartedActivity)

        // A new file replaces the old one, so required_version is no longer set and only
        // optimal_version is.
        remoteConfig("optimal_version" to "99.0.0")
        startApp()
        val optional = ShadowDialog.getLatestDialog() as ForceUpdateDialog
        // A different dialog instance proves the second start showed its own prompt.
        assertTrue(optional !== mandatory && optional.isShowing)
        assertEquals(View.VISIBLE, optional.findViewById<TextView>(R.id.not_now_button)!!.visibility)
    }

    @Test
    fun holdingOnShowsTheHoldingPageAndHoldingOffClosesIt() {
        holdingPage(true)
        val startup = startApp()
        val holding = shadowOf(startup).nextStartedActivity
        assertEquals(HoldingPageActivity::class.java.name, holding.component!!.className)
        val page = launch(HoldingPageActivity::class.java, holding)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Turning the flag off while the holding page is open makes the page finish.
        holdingPage(false)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theHoldingPagesRedirectLinkOpensItsAddress() {
        // Both the enable flag and the link must be set for the link to show.
        remoteConfig("holding_page_redirect_link_enabled" to "true", "holding_page_redirect_link" to "https://example.com/stores")
        holdingPage(true)
        val page = launch(HoldingPageActivity::class.java, shadowOf(startApp()).nextStartedActivity)
        val link = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.holding_page_link)!!
        assertTrue(link.isShown)

        link.performClick()

        // The click starts a VIEW intent whose data is the configured link.
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/stores", opened.dataString)
    }
}
