/*
 * These tests check the app's dialogs on a bare Robolectric activity: which views they show, what
 * their buttons do, and how the offline notice responds to the locale and the back button.
 */
package com.zalmerix.app.base.ui.view.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tigerspike.newlook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.Callable

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogsTest {
    /**
     * Each test gets its own started activity, because JUnit creates a new instance for every
     * test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun alertShowsItsTextsAndRunsTheTappedButton() {
        var confirmed = 0
        // Only a title and a positive button are given. The null message and the unset parts are
        // checked below to be GONE.
        val dialog = NewLookDialog.buildDialog(activity, R.string.error_container_title, null,
            R.string.alert_dialog_ok, -1, null, Callable<Void> { confirmed++; null }, null)
        dialog.show()

        assertEquals("Something went wrong", dialog.findViewById<TextView>(R.id.alert_title)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.alert_message)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.alert_link)!!.visibility)
        val positive = dialog.findViewById<Button>(R.id.positive_button)!!
        positive.performClick()
        // Idling the main looper lets posted work run before the assertions.
        ShadowLooper.idleMainLooper()

        assertEquals(1, confirmed)
        // A single tap runs the callable once, disables the button and dismisses the dialog.
        assertFalse(positive.isEnabled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun alertWithoutCallbacksStillOffersAWayOut() {
        // This dialog has no callbacks, yet its negative button is visible and closes it.
        val dialog = NewLookDialog.createDialog(activity, R.string.error_container_title,
            R.string.error_container_description, null)
        dialog.show()

        dialog.findViewById<Button>(R.id.negative_button)!!.apply {
            assertEquals(View.VISIBLE, visibility)
            performClick()
        }
        // ButterKnife's click debounce is released on the main looper
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun offlineNoticeAddsFrenchAndGermanOutsideEnglish() {
        val previous = Locale.getDefault()
        // Setting Italian as the default locale tests the case outside English. The finally block
        // restores the previous locale so other tests keep it.
        Locale.setDefault(Locale.ITALIAN)
        try {
            val dialog = PassiveDialog(activity, true)
            dialog.show()

            assertTrue(dialog.isShowing)
            assertEquals("VOUS ÊTES HORS LIGNE", dialog.findViewById<TextView>(R.id.passive_dialog_title_two)!!.text.toString())
            // Uppercasing with Locale.ROOT keeps the expected text independent of the Italian
            // default that is set here.
            assertEquals("Sie sind offline".uppercase(Locale.ROOT),
                dialog.findViewById<TextView>(R.id.passive_dialog_title_three)!!.text.toString())
            // Back does not dismiss the notice. It finishes the activity instead.
            dialog.onBackPressed()
            assertTrue(dialog.isShowing)
            assertTrue(activity.isFinishing)
        } finally {
            Locale.setDefault(previous)
        }
    }
}
