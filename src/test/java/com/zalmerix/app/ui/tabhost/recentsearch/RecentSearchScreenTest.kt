/*
 * Drives search from the tab host's explore tab through the app host. openSearch taps explore,
 * then the search bar, and returns the recent-search fragment's view. search types a term and
 * fires the keyboard's search action. One test searches, checks the results fragment, returns
 * home, reopens search to find the term listed, and clears it; the other test checks the
 * no-results message.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.newhomepage.shownTexts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentSearchScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    private fun openSearch(activity: TabHostActivity): View {
        activity.findViewById<View>(R.id.action_explore).performClick()
        AppHost.settle()
        activity.findViewById<View>(R.id.search_bar).performClick()
        AppHost.settle()
        // The fragment is found by its tag, and the !! fails the test if the search screen was not
        // added.
        return activity.supportFragmentManager.findFragmentByTag("NOT_MAIN_RECENT_SEARCH_FRAGMENT")!!.requireView()
    }

    private fun search(screen: View, term: String) {
        // onEditorAction with the search action submits the term as the keyboard's search key
        // would.
        screen.findViewById<EditText>(R.id.search).apply { setText(term); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        AppHost.settle()
    }

    @Test
    fun searchedTermShowsResultsAndIsListedNextTimeUntilCleared() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        search(openSearch(activity), "dress")
        val plp = activity.supportFragmentManager.findFragmentByTag("NOT_MAIN_PLP_FRAGMENT")
        // The results view must show the title, the result count and a matching product.
        assertTrue(shownTexts(plp!!.requireView()).containsAll(listOf("Dress", "4 results", "Floral Midi Dress")))

        activity.findViewById<View>(R.id.action_home).performClick()
        AppHost.settle()
        val screen = openSearch(activity)
        // Reopening search must list the earlier term; shownTexts skips hidden views, so only
        // entries actually shown count.
        assertEquals(listOf("dress"), shownTexts(screen.findViewById(R.id.recent_search_list)))
        screen.findViewById<View>(R.id.recent_search_clear).performClick()
        AppHost.settle()
        // After clearing, the whole list is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recent_search_list).visibility)
    }

    @Test
    fun searchWithNoResultsSaysSo() {
        AppHost.installProviders(); AppHost.onboarded()
        val activity = AppHost.launch(TabHostActivity::class.java)
        val screen = openSearch(activity)
        search(screen, "zzqqxx")
        assertTrue(shownTexts(screen).toString(), "No results for \"zzqqxx\"" in shownTexts(screen))
    }
}
