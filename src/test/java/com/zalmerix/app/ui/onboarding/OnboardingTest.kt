/*
 * Robolectric tests that launch OnBoardingActivity through AppHost and click through its pages the
 * way a user does: a gender button, then the push page's decline, then skip or sign in on the last
 * page. After each click, AppHost.settle runs pending work, and the test checks the saved gender,
 * which page view is visible, or which activity the page started next. The host is started once
 * per class, and providers are installed before each test. One test also launches StartupActivity
 * with a MAIN intent to check that a skipped sign-in still sends the next start to the tabs.
 */
package com.zalmerix.app.ui.onboarding

import android.content.Intent
import android.view.View
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.startup.StartupActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.domain.data.settings.Gender
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A first start's onboarding pages, driven as a user does. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Before
    fun providers() = AppHost.installProviders()

    /**
     * Reads the current user settings from the app component's settings store on each call, so it
     * reflects the latest save.
     */
    private fun settings() = AppHost.app.appComponent.settingsStore().userSettings

    @Test
    fun choosingAGenderSavesItAndShowsThePushPage() {
        val onboarding = AppHost.launch(OnBoardingActivity::class.java)
        // Choosing men must save MALE and reveal the push page.
        onboarding.findViewById<View>(R.id.button_men).performClick()
        AppHost.settle()

        assertEquals(Gender.MALE, settings().gender)
        assertEquals(View.VISIBLE, onboarding.findViewById<View>(R.id.push_onboarding_view).visibility)
    }

    @Test
    fun decliningPushThenSkippingSignInOpensTheTabsThenAndOnTheNextStart() {
        val onboarding = AppHost.launch(OnBoardingActivity::class.java)
        onboarding.findViewById<View>(R.id.button_women).performClick()
        AppHost.settle()
        onboarding.findViewById<View>(R.id.declineNotificationsButton).performClick()
        AppHost.settle()
        // Declining notifications must move on to the sign-in page.
        assertEquals(View.VISIBLE, onboarding.findViewById<View>(R.id.login_onboarding_view).visibility)

        onboarding.findViewById<View>(R.id.text_skip).performClick()
        AppHost.settle()

        // nextStartedActivity takes the next recorded start intent; !! fails the test if it has no
        // component.
        assertEquals(TabHostActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertTrue(onboarding.isFinishing)

        // A fresh start with a MAIN intent must also go straight to the tabs, so the finished
        // onboarding is remembered.
        val nextStart = AppHost.launch(StartupActivity::class.java, Intent(Intent.ACTION_MAIN))
        assertEquals(TabHostActivity::class.java.name, shadowOf(nextStart).nextStartedActivity.component!!.className)
    }

    @Test
    fun signInFromTheLastPageOpensTheSignInScreen() {
        val onboarding = AppHost.launch(OnBoardingActivity::class.java)
        onboarding.findViewById<View>(R.id.button_women).performClick()
        AppHost.settle()
        onboarding.findViewById<View>(R.id.declineNotificationsButton).performClick()
        AppHost.settle()

        // The same route to the last page as above, but ending with sign in, which must start
        // LoginActivity.
        onboarding.findViewById<View>(R.id.button_sign_in).performClick()
        AppHost.settle()

        assertEquals(LoginActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
    }
}
