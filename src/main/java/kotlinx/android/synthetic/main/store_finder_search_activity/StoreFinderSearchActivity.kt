// The views of layout store_finder_search_activity by id name, as the Kotlin Android Extensions
// plugin (not available for Kotlin 2) gave them to an activity: each a findViewById.
package kotlinx.android.synthetic.main.store_finder_search_activity

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.storefinder.SearchStoreFinderDetailsView
import com.zalmerix.app.ui.storefinder.SearchStoreFinderMapView
import com.zalmerix.app.ui.storefinder.SearchStoreFinderRecentSearchView
import com.zalmerix.app.ui.storefinder.SearchStoreFinderResultsView
import com.zalmerix.app.ui.storefinder.SearchStoreFinderSearchView

/**
 * These read through the activity's findViewById with no requireView or !! check, so they hold
 * only after setContentView has installed this layout. Each read searches again.
 */
val Activity.mapView: SearchStoreFinderMapView get() = findViewById(R.id.mapView)
val Activity.bottomSheet: LinearLayout get() = findViewById(R.id.bottomSheet)
/**
 * The store-finder view classes are the cast targets, so the layout element must be that class or
 * a subclass of it.
 */
val Activity.searchStoreSearchView: SearchStoreFinderSearchView get() = findViewById(R.id.searchStoreSearchView)
val Activity.detailsView: SearchStoreFinderDetailsView get() = findViewById(R.id.detailsView)
val Activity.resultsView: SearchStoreFinderResultsView get() = findViewById(R.id.resultsView)
val Activity.recentSearchView: SearchStoreFinderRecentSearchView get() = findViewById(R.id.recentSearchView)
/**
 * These three are typed plain View, so callers get only View members such as visibility, and the
 * layout may use any view class for these ids.
 */
val Activity.noResultsView: View get() = findViewById(R.id.noResultsView)
val Activity.loadingView: View get() = findViewById(R.id.loadingView)
val Activity.searchStoreTurnOnLocationView: View get() = findViewById(R.id.searchStoreTurnOnLocationView)
