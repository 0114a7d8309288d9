/*
 * Checks the More page of TabHostActivity under AppHost: gender and distance choices saved to
 * settings, the sign-in and join buttons, sign-out, and the account rows with the store finder
 * switched off. Each test installs providers, marks onboarding done and opens the page through a
 * deep link intent. It then taps views by id and picks popup menu entries by title, settling the
 * host after each step. Sign-in and sign-out go through the AuthenticationService read from the
 * page's presenter by reflection. Remote config values can be overridden from a JSON file named by
 * a system property.
 */
package com.zalmerix.app.ui.tabhost.more

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.login.registration.RegistrationActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.external.common.LocaleProviderImpl
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MoreTabScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /** The More page, as its deep link opens it over the home tab. */
    private fun openMore(): TabHostActivity = AppHost.launch(TabHostActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("newlook://app/account/notifications"), AppHost.app, TabHostActivity::class.java))

    @After
    fun clearRemoteConfig() {
        // Runs after every test, so a later test sees the default remote config values again.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * The cast fails if the tag finds no fragment or a fragment of another type.
     */
    private fun TabHostActivity.more() = supportFragmentManager.findFragmentByTag("NOT_MAIN_MORE_FRAGMENT") as MoreFragment

    /**
     * Asserts the view is shown first, so tapping a hidden view fails the test instead of clicking
     * it unseen.
     */
    private fun TabHostActivity.tap(id: Int) {
        assertTrue(more().requireView().findViewById<View>(id).isShown)
        more().requireView().findViewById<View>(id).performClick()
        AppHost.settle()
    }

    /** Shown and not clipped away (the collapsed app bar leaves its views no room on screen). */
    private fun TabHostActivity.onScreen(id: Int) = more().requireView().findViewById<View>(id).let { it.isShown && it.getGlobalVisibleRect(Rect()) }

    private fun TabHostActivity.text(id: Int) = more().requireView().findViewById<TextView>(id).text.toString()

    private fun choose(title: String) {
        // Uses the popup menu opened most recently and clicks the first item whose title matches
        // exactly; first() throws if none matches.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        AppHost.settle()
    }

    /** The app's sign-in service, as the More page holds it. */
    private fun TabHostActivity.auth() = more().presenter.let { p ->
        p.javaClass.declaredFields.first { it.type == AuthenticationService::class.java }.apply { isAccessible = true }.get(p) as AuthenticationService
    }

    /**
     * The empty handlers swallow any sign-in error; whether sign-in worked is only seen on the
     * page opened next.
     */
    private fun signIn(activity: TabHostActivity) {
        activity.auth().signIn("jo.shopper@example.com", "Password1").subscribe({}, {})
        AppHost.settle()
    }

    @Test
    fun genderAndDistanceChoicesAreSaved() {
        AppHost.installProviders(); AppHost.onboarded(Gender.FEMALE)
        val activity = openMore()

        activity.tap(R.id.topLevelMenuGenderContainer)
        choose("Men")
        activity.tap(R.id.topLevelMenuStoreDistanceContainer)
        // The menu entry is picked as "Kilometres", while the page label is expected to read
        // "Kilometers" below.
        choose("Kilometres")

        assertEquals(activity.getString(R.string.settings_list_mens), activity.text(R.id.genderSelected))
        assertEquals("Kilometers", activity.text(R.id.storeDistance))
        // A new manager over the app's settings store shows that the choices were stored, not only
        // displayed.
        val saved = UserSettingsManager(AppHost.app.appComponent.settingsStore(), LocaleProviderImpl()).get()
        assertEquals(Gender.MALE, saved.gender)
        assertEquals(StoreDistance.KILOMETERS, saved.storeDistance)
        // Choosing a distance from the menu also marks it as set by the user.
        assertTrue(saved.isStoreDistanceSetByUser)
    }

    @Test
    fun signInAndJoinOpenTheirScreens() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = openMore()
        // The registration panel text is not shown on this page.
        assertFalse(activity.more().requireView().findViewById<View>(R.id.registrationPanelText).isShown)

        activity.tap(R.id.button_sign_in)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.tap(R.id.button_join)
        assertEquals(RegistrationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signOutSignsOut() {
        AppHost.installProviders(); AppHost.onboarded()
        signIn(openMore())
        // The page is opened again after signing in, so it is built in the signed-in state.
        val activity = openMore()
        assertTrue(activity.more().requireView().findViewById<View>(R.id.more_item_sign_out).isShown)
        assertFalse(activity.onScreen(R.id.button_sign_in))
        assertFalse(activity.onScreen(R.id.button_join))
        assertTrue(activity.onScreen(R.id.toolbar))

        activity.tap(R.id.more_item_sign_out)

        // After sign-out the row is GONE, not merely hidden.
        assertEquals(View.GONE, activity.more().requireView().findViewById<View>(R.id.more_item_sign_out).visibility)
        assertFalse(activity.auth().isLoggedIn())
    }

    @Test
    fun accountRowsStayWithTheStoreFinderOff() {
        // The file holds one override; deleteOnExit removes it when the JVM ends.
        val values = File.createTempFile("remote", ".json").apply { deleteOnExit(); writeText("""{"store_finder_enabled": false}""") }
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // The config is activated before the app's screens are opened, so the page is built with
        // the store finder off.
        AppHost.installProviders(); AppHost.onboarded()
        val activity = openMore()

        listOf(R.id.content_more_my_new_look_orders, R.id.content_more_my_new_look_personal_details, R.id.more_my_new_look_contact_prefs,
            R.id.content_more_my_new_look_addresses, R.id.content_more_my_new_look_collection_points, R.id.content_more_my_new_look_payment_cards)
            .forEach { assertTrue(activity.more().requireView().findViewById<View>(it).isShown) }
    }
}
