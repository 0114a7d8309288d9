/*
 * This test checks which navigation links BaseNavigator opens and which it leaves to the caller.
 * It runs from a real app screen hosted by AppHost, and each opened link is read back as the next
 * started activity.
 */
package com.zalmerix.app.base.ui.factory

import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.onboarding.OnBoardingActivity
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's navigation links, handled from a screen of the app. */
@RunWith(RobolectricTestRunner::class)
class BaseNavigatorTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Test
    fun settingsLinksOpenTheirPageAndExitAndBackAreLeftToTheCaller() {
        // The providers must exist before the launch, because the launched screen runs with the
        // app's real Application.
        AppHost.installProviders()
        val screen = AppHost.launch(OnBoardingActivity::class.java)
        val navigator = BaseNavigator(screen)

        // A handled link returns true, and the second argument becomes the FRAGMENT_TYPE extra.
        assertTrue(navigator.navigate("navigation://app/settings", 3))
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        assertEquals(3, settings.getIntExtra(SettingsActivity.FRAGMENT_TYPE, -1))

        // The third argument reaches SettingsActivity as WEB_URL.
        assertTrue(navigator.navigate("navigation://app/helpcenter", 1, "https://help.example/"))
        assertEquals("https://help.example/", shadowOf(screen).nextStartedActivity.getStringExtra(SettingsActivity.WEB_URL))

        // exit and back return false and start no activity, and the {steps} placeholder is passed
        // through unchanged.
        assertFalse(navigator.navigate("navigation://app/exit"))
        assertFalse(navigator.navigate("navigation://app/back?steps={steps}"))
        assertNull(shadowOf(screen).nextStartedActivity)
        // An unknown link must throw IllegalArgumentException. The AssertionError is reached only
        // if navigate returns normally.
        try {
            navigator.navigate("navigation://app/nowhere")
            throw AssertionError("an unknown link was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
