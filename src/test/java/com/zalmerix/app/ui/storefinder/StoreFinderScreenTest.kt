/*
 * Drives SearchStoreFinderActivity under Robolectric through the app host, which is started once
 * per class and given providers and a finished onboarding before each test. Each test opens the
 * screen in a FindAStoreNavigation mode and acts as a user would: it types and submits a term,
 * taps a marker or a result, or fakes a device location. It then settles the main looper before
 * reading the result list, the map or a view's visibility. The list helpers force a layout first,
 * because a RecyclerView only has rows to read once it has laid them out.
 */
package com.zalmerix.app.ui.storefinder

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store finder jobs through SearchStoreFinderActivity, against the shop stand-in's stores. */
@RunWith(RobolectricTestRunner::class)
class StoreFinderScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    @Before
    fun setUp() {
        AppHost.installProviders()
        AppHost.onboarded()
    }

    /**
     * The mode travels as its ordinal under "open_store_detail"; the text, empty-result,
     * recent-search and marker tests use the FIND_A_STORE_NO_LOC default.
     */
    private fun open(navigateTo: FindAStoreNavigation = FindAStoreNavigation.FIND_A_STORE_NO_LOC) =
        AppHost.launch(SearchStoreFinderActivity::class.java,
            Intent(AppHost.app, SearchStoreFinderActivity::class.java).putExtra("open_store_detail", navigateTo.ordinal))

    /** The user types a term into the search field and presses done on the keyboard. */
    private fun SearchStoreFinderActivity.search(term: String) {
        val input = findViewById<EditText>(R.id.search_input)
        input.requestFocus()
        input.setText(term)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Ten settles give the submitted search time to answer before callers read the results.
        AppHost.settle(10)
    }

    private fun RecyclerView.texts(id: Int): List<String> {
        // Without a window the list has no size, so it is measured unspecified and laid out at
        // 1080 by 5000 px to make it bind rows; only rows that fit in that height are returned.
        measure(0, 0); layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun SearchStoreFinderActivity.resultNames() =
        findViewById<RecyclerView>(R.id.results_list).texts(R.id.store_finder_details_store_name)

    private fun SearchStoreFinderActivity.map(): GoogleMap {
        var map: GoogleMap? = null
        (supportFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync may not call back at once; one settle lets the callback set map, and the !!
        // fails the test if it still has not run.
        AppHost.settle(1)
        return map!!
    }

    /** The device is in Manchester, with location on and allowed. */
    private fun locatedInManchester() {
        // Both location permissions are granted and the GPS provider is enabled before a fix is
        // simulated, stamped with the current time.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = AppHost.app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.4808
            longitude = -2.2426
            time = System.currentTimeMillis()
        })
    }

    @Test
    fun searchStoresByText() {
        val screen = open()

        screen.search("london")

        // Exactly these two stores, in this order, must match "london".
        assertEquals(listOf("London Oxford Street", "London Westfield Stratford"), screen.resultNames())
    }

    @Test
    fun aSearchWithNoStoresShowsItsMessageUntilTheTermIsCleared() {
        val screen = open()
        fun shown(id: Int) = screen.findViewById<View>(id).isShown
        val input = screen.findViewById<EditText>(R.id.search_input)
        input.requestFocus()
        // Settling after the focus change lets the screen react to it before the term is typed.
        AppHost.settle()

        input.setText("zzqx")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppHost.settle(10)
        // "zzqx" matches no store, so the no-results view must be shown.
        assertTrue(shown(R.id.noResultsView))

        // The clear icon must be visible before it is clicked, and clearing the term must hide the
        // no-results view again.
        screen.findViewById<View>(R.id.search_clear_icon).apply { assertTrue(isShown) }.performClick()
        AppHost.settle()
        assertFalse(shown(R.id.noResultsView))
    }

    @Test
    fun nearMeListsTheNearestStores() {
        locatedInManchester()

        val screen = open(FindAStoreNavigation.LOCATE_NEAR_ME)
        AppHost.settle(10)

        // With LOCATE_NEAR_ME and the Manchester fix, the nearest store must be the first row.
        assertEquals("Manchester Arndale", screen.resultNames().first())
    }

    @Test
    fun recentSearchesAreListed() {
        val screen = open()
        screen.search("london")
        screen.search("manchester")

        // Dropping and regaining focus brings up the recent searches, which are listed newest
        // first: "manchester" before "london".
        screen.findViewById<EditText>(R.id.search_input).apply { clearFocus(); requestFocus() }
        AppHost.settle()

        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recentSearchView).visibility)
        assertEquals(listOf("manchester", "london"),
            screen.findViewById<RecyclerView>(R.id.recent_search_list).texts(R.id.recent_search_item_text))
    }

    @Test
    fun mapMarkerOpensTheStore() {
        val screen = open()
        screen.search("manchester")
        val map = screen.map()
        // The "manchester" search must place exactly one marker, which single() below relies on.
        assertEquals(1, map.markers.size)

        map.performMarkerClick(map.markers.single())
        AppHost.settle(10)

        // Clicking that marker must open the store's details view.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.detailsView).visibility)
    }

    @Test
    fun directionsDrawTheWalkingRoute() {
        locatedInManchester()
        val screen = open(FindAStoreNavigation.LOCATE_NEAR_ME)
        AppHost.settle(10)
        val results = screen.findViewById<RecyclerView>(R.id.results_list)
        // Called only for its layout side effect, so getChildAt(0) has a bound row to click.
        results.texts(R.id.store_finder_details_store_name)

        results.getChildAt(0).findViewById<View>(R.id.result_item).performClick()
        AppHost.settle(10)

        // Tapping the first near-me result must draw at least one polyline on the map.
        assertTrue(screen.map().polylines.isNotEmpty())
    }
}
