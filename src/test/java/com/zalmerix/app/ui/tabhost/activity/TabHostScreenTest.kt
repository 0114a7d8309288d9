package com.zalmerix.app.ui.tabhost.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.base.ui.view.dialog.AppReviewDialog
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabHostScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun TabHostActivity.tap(itemId: Int) {
        findViewById<View>(R.id.bottomNavigation).findViewById<View>(itemId).performClick()
        AppHost.settle()
    }

    private fun TabHostActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun bottomTabsSwitchTheShownFragment() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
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

        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appReviewIsOfferedOnTabChange() {
        AppHost.installProviders(); AppHost.onboarded()
        val settings = AppHost.app.appComponent.domainRepository()
        settings.setAppSettings(settings.getAppSettings().copy(orderPurchased = true))
        val activity = AppHost.launch(TabHostActivity::class.java)

        activity.tap(R.id.action_explore)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AppReviewDialog && dialog.isShowing)
    }

    @Test
    fun silentLogoutOffersSignInAgain() {
        AppHost.installProviders(); AppHost.onboarded()
        val controller = Robolectric.buildActivity(TabHostActivity::class.java).setup()
        AppHost.settle()

        TabHostActivity.launchWithLoginState(AppHost.app, true)
        controller.newIntent(shadowOf(AppHost.app).nextStartedActivity)
        AppHost.settle()

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("You have been signed out", dialog.findViewById<TextView>(R.id.alert_title).text.toString())
        dialog.findViewById<View>(R.id.positive_button).performClick()
        AppHost.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
