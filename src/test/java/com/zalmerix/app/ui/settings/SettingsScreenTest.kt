/*
 * Opens SettingsActivity through AppHost with a FRAGMENT_TYPE extra that picks which settings page
 * shows, acts on it as a user and reads the stored user settings back. In these tests 0 shows the
 * language list, 1 the delivery country, 2 gender, 3 push notifications and 4 visual-search data.
 * pick finds a list row by its text, clicks it, accepts a confirmation dialog if one is showing
 * and settles. Push state is read from the application's notification helper, and the
 * visual-search removal is checked on AppHost.dralefen.
 */
package com.zalmerix.app.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings screen: delivery country, language, gender, push notifications and visual-search data. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /**
     * The getter reads the settings store anew on each access, so checks see the values after a
     * change, not ones captured when the test started.
     */
    private val stored get() = AppHost.app.appComponent.settingsStore().userSettings

    /**
     * Every test begins here, so the shared host gets providers and onboarding again before each
     * launch.
     */
    private fun open(type: Int): SettingsActivity {
        AppHost.installProviders()
        AppHost.onboarded()
        return AppHost.launch(SettingsActivity::class.java,
            Intent(AppHost.app, SettingsActivity::class.java).putExtra(SettingsActivity.FRAGMENT_TYPE, type))
    }

    /** Taps the row of the settings list that shows [text]. */
    private fun pick(screen: SettingsActivity, text: String) {
        // The list is taken as the first child of the content container; the cast fails if it is
        // not a RecyclerView.
        val list = screen.findViewById<ViewGroup>(R.id.activity_settings_content).getChildAt(0) as RecyclerView
        // Rows without the checked text view give a null text and never match; first throws when
        // no row shows the text.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<CheckedTextView?>(R.id.fragment_settings_select_checked_item)?.text == text }
        // The click goes to the row's item container, not its text view.
        row.findViewById<View>(R.id.fragment_settings_select_item).performClick()
        AppHost.settle()
        // A bag holding items asks before the country changes.
        (ShadowDialog.getLatestDialog())?.takeIf { it.isShowing }?.findViewById<View>(R.id.positive_button)?.performClick()
        // Settling again after the confirmation lets the change reach the store before the checks.
        AppHost.settle()
    }

    @Test
    fun changeDeliveryCountryToFrance() {
        val screen = open(1)
        pick(screen, "France")

        // France sets both the ISO code and the app site, and choosing it closes the screen.
        assertEquals("FR", stored.countryISOCode)
        assertEquals("app-fr-site", stored.appSite)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun languageScreenListsTheCountrysLanguages() {
        val screen = open(0)
        AppHost.settle()

        val list = screen.findViewById<ViewGroup>(R.id.activity_settings_content).getChildAt(0) as RecyclerView
        // mapNotNull skips any child that lacks the checked text view, so only language rows are
        // compared.
        val rows = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CheckedTextView?>(R.id.fragment_settings_select_checked_item) }
        // The UK site is in English only.
        assertEquals(listOf(screen.getString(R.string.settings_list_english)), rows.map { it.text.toString() })
        assertEquals(Language.ENGLISH, stored.language)
    }

    @Test
    fun changeGender() {
        val screen = open(2)
        pick(screen, screen.getString(R.string.settings_list_mens))

        assertEquals(Gender.MALE, stored.gender)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun togglePushNotifications() {
        val screen = open(3)
        // The helper is taken from the application's private field by reflection; renaming that
        // field breaks this test.
        val push = NewLookApplication::class.java.getDeclaredField("notificationHelper")
            .apply { isAccessible = true }.get(AppHost.app) as PushNotificationsManager
        val toggle = screen.findViewById<Switch>(R.id.pushNotificationsSwitch)
        // The starting state is recorded, so the test holds whether push starts on or off.
        val before = push.isPushAuthorised()
        assertEquals(before, toggle.isChecked)

        // Each click flips the authorisation, so two clicks must return it to the starting value.
        toggle.performClick()
        AppHost.settle()
        assertEquals(!before, push.isPushAuthorised())
        toggle.performClick()
        AppHost.settle()
        assertEquals(before, push.isPushAuthorised())
    }

    @Test
    fun removeVisualSearchData() {
        val screen = open(4)
        screen.findViewById<TextView>(R.id.visual_search_settings_delete_label).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        AppHost.settle(10)

        // Only that some user was removed is checked, not which one.
        assertFalse(AppHost.dralefen.removedUsers.isEmpty())
    }
}
