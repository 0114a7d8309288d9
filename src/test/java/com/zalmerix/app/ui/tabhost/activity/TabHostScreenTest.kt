/*
 * Launches TabHostActivity under Robolectric through the app host, started once per class, and
 * checks what the user sees. That includes the fragment in the container after bottom-tab taps and
 * deep links, the activities the host starts, and its dialogs. Most tests install providers and
 * mark onboarding done before launching, while the onboarding test skips the second step. The
 * silent-logout test writes a Firestore document, signs in and writes it again, then polls for the
 * intent the app starts. It hands that intent to the running tab host through deliver, which
 * copies how Android routes it for the manifest's launch mode.
 */
package com.zalmerix.app.ui.tabhost.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tigerspike.newlook.R
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.zalmerix.app.AppHost
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.dialog.AppReviewDialog
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.onboarding.OnBoardingActivity
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.tabhost.explore.ExploreFragment
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagFragment
import com.zalmerix.app.ui.tabhost.newhomepage.HomepageFragment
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabHostScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun TabHostActivity.tap(itemId: Int) {
        findViewById<View>(R.id.bottomNavigation).findViewById<View>(itemId).performClick()
        // Settling lets the fragment change finish before shown() reads the container.
        AppHost.settle()
    }

    private fun TabHostActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun bottomTabsSwitchTheShownFragment() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        // The homepage is the first fragment shown after launch.
        assertTrue(activity.shown() is HomepageFragment)

        activity.tap(R.id.action_explore)
        assertTrue(activity.shown() is ExploreFragment)
        activity.tap(R.id.action_merged_bag)
        assertTrue(activity.shown() is MergedBagFragment)
        activity.tap(R.id.action_home)
        assertTrue(activity.shown() is HomepageFragment)
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        AppHost.installProviders(); AppHost.onboarded()
        val category = AppHost.launch(TabHostActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/category/uk-womens-dresses"), AppHost.app, TabHostActivity::class.java))
        // A category link must show ProductListFragment inside the tabs, while a product link must
        // start ProductDetailActivity instead.
        assertTrue(category.shown() is ProductListFragment)

        val product = AppHost.launch(TabHostActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/product/500101001"), AppHost.app, TabHostActivity::class.java))
        assertEquals(ProductDetailActivity::class.java.name, shadowOf(product).nextStartedActivity.component!!.className)
    }

    @Test
    fun onboardingNotDoneOpensOnboarding() {
        AppHost.installProviders()
        val activity = AppHost.launch(TabHostActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/home"), AppHost.app, TabHostActivity::class.java))

        // Without AppHost.onboarded, even a home link must start OnBoardingActivity and finish the
        // tab host.
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appReviewIsOfferedOnTabChange() {
        AppHost.installProviders(); AppHost.onboarded()
        val settings = AppHost.app.appComponent.settingsStore()
        // orderPurchased is set before launch, so the first tab change must offer the
        // AppReviewDialog.
        settings.setAppSettings(settings.getAppSettings().copy(orderPurchased = true))
        val activity = AppHost.launch(TabHostActivity::class.java)

        activity.tap(R.id.action_explore)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AppReviewDialog && dialog.isShowing)
    }

    /**
     * The system's part: an intent started for the activity on top reaches it as Android routes it
     * for the launch mode that the manifest declares. With CLEAR_TOP, the running instance gets it
     * in onNewIntent unless the mode is standard (and the intent does not ask for single top); then
     * that instance is finished and a new one is created with the intent.
     */
    private fun deliver(running: ActivityController<TabHostActivity>, started: Intent): TabHostActivity {
        // The launch mode comes from the manifest entry for the started intent's component; the !!
        // fails if the intent names none.
        val launchMode = AppHost.app.packageManager.getActivityInfo(started.component!!, 0).launchMode
        // LAUNCH_MULTIPLE is the standard mode, so any other mode, or the SINGLE_TOP flag, keeps
        // the running instance and routes the intent to onNewIntent.
        if (launchMode != ActivityInfo.LAUNCH_MULTIPLE || started.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
            return running.newIntent(started).get().also { AppHost.settle() }
        }
        // Otherwise the old instance goes through pause, stop and destroy before a new one is
        // launched with the intent.
        running.pause().stop().destroy()
        return AppHost.launch(TabHostActivity::class.java, started)
    }

    @Test
    fun silentLogoutWhileOnTheTabsOffersSignInAgain() {
        AppHost.installProviders(); AppHost.onboarded()
        val running = Robolectric.buildActivity(TabHostActivity::class.java).setup()
        AppHost.settle()
        val document = FirebaseFirestore.getInstance().document("silentLogout/android")
        // Firestore's Timestamp takes whole seconds, hence the division of the milliseconds.
        val now = System.currentTimeMillis() / 1000
        // The first document that the app sees only records a baseline.
        document.set(mapOf("timestamp" to Timestamp(now, 0), "version" to 1L))
        AppHost.settle()
        // The AuthenticationService is read by reflection from NewLookApplication's private
        // serviceHelper field, so the sign-in goes through the instance the app itself holds.
        val auth = NewLookApplication::class.java.getDeclaredField("serviceHelper")
            .apply { isAccessible = true }.get(AppHost.app) as AuthenticationService
        // The empty handlers ignore both the result and any error; the assertions below show
        // whether the sign-in worked.
        auth.signIn("jo.shopper@example.com", "Password1").subscribe({}, {})
        AppHost.settle()

        // This second document, one second later than the baseline and at version 2, is expected
        // to sign the user out.
        document.set(mapOf("timestamp" to Timestamp(now + 1, 0), "version" to 2L))
        // The sign-out call goes to the server off the main thread.
        val started = generateSequence { AppHost.settle(1); shadowOf(AppHost.app).nextStartedActivity ?: Intent() }
            .take(20).first { it.getBooleanExtra("WasLoggedIn", false) }
        // The sequence above settles once per step and turns null into an empty Intent, because
        // generateSequence ends at the first null; if no intent with WasLoggedIn arrives within 20
        // steps, first throws.
        val tabs = deliver(running, started)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        // The latest dialog must be the sign-out notice, identified by its title text.
        assertEquals("You have been signed out", dialog.findViewById<TextView>(R.id.alert_title).text.toString())
        dialog.findViewById<View>(R.id.positive_button).performClick()
        AppHost.settle()
        // Its positive button must start LoginActivity from the tab host that received the intent.
        assertEquals(LoginActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)
    }
}
