/*
 * Hosts the store-finder screen: a map, a bottom sheet holding search, recent-search, results,
 * no-results and store-detail panels, and the intents that open dialler, map and route apps. The
 * activity implements StoreFinderView, so the presenter reads user actions from the Observables it
 * returns and drives the panels back through the display and dispatch methods. Order matters in
 * onCreate: dependencies are injected before super.onCreate, and the presenter is attached only
 * once the map fragment is ready, after the map listeners are bound. The launch mode travels as a
 * FindAStoreNavigation ordinal under the "open_store_detail" extra, which handleLaunchIntent and
 * onBackPressed both read.
 */
package com.zalmerix.app.ui.storefinder

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.ui.storefinder.StoreFinderPresenter.NavigationTarget
import com.zalmerix.app.ui.storefinder.StoreFinderPresenter.StoreFinderView
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemModel
import com.zalmerix.app.ui.storefinder.model.NavigateToStore
import com.zalmerix.app.util.FragmentNavigator
import com.zalmerix.app.util.debounceShort
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreListInfo
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.store_finder_search_activity.*

class SearchStoreFinderActivity : BaseActivity(), SearchStoreFinderMapView.MapListener, StoreFinderView {

    // Drag direction inferred in onSlide by comparing successive offsets; onStateChanged puts it
    // back to IDLE once the sheet settles collapsed or expanded.
    enum class SheetState {
        IDLE, UP, DOWN
    }

    companion object {
        /**
         * Launches for result with request code 8533, so the result set in
         * onRequestPermissionsResult returns to the caller; the context is cast, so it must be an
         * Activity.
         */
        fun start(context: Context, navigateTo: FindAStoreNavigation) {
            val intent = Intent(context, SearchStoreFinderActivity::class.java)
            intent.putExtra("open_store_detail", navigateTo.ordinal)
            (context as Activity).startActivityForResult(intent, 8533)
        }

        /**
         * Unlike start, this uses plain startActivity, so no result is delivered; the three extra
         * strings are only read when navigateTo is STORE_DETAILS_WITH_METADATA.
         */
        fun startWithStoreInfo(context: Context, navigateTo: FindAStoreNavigation,
                               storeId: String, latitude: String, longitude: String) {
            val intent = Intent(context, SearchStoreFinderActivity::class.java)
            intent.putExtra("open_store_detail", navigateTo.ordinal)
            intent.putExtra("open_store_detail_info", storeId)
            intent.putExtra("open_store_detail_info_lat", latitude)
            intent.putExtra("open_store_detail_info_lon", longitude)
            context.startActivity(intent)
        }
    }

    // Fed by debounced clicks on the turn-on-location view and merged in
    // onSearchAroundUserLocation; as a PublishSubject it drops clicks made while nothing
    // subscribes.
    private val searchAroundUserLocationSubject = PublishSubject.create<Unit>()
    // A BehaviorSubject replays its latest target to any later subscriber, so a target pushed by
    // handleLaunchIntent still reaches a subscription made afterwards.
    private val navigateToSubject = BehaviorSubject.create<NavigationTarget>()
    @Inject
    lateinit var presenter: StoreFinderPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the lateinit presenter is assigned before anything in
        // this method uses it.
        injectDependencies()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_finder_search_activity)

        // The layout must contain a map_view SupportMapFragment; the non-null assertion below
        // throws otherwise.
        val supportMapFragment = supportFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment?

        mapView.attachMapFragment(supportMapFragment!!)
                .subscribe({
                    // Runs only once the map is ready; the launch intent is handled after
                    // attachView, so any presenter call it triggers acts on an attached view.
                    bindMapListeners()
                    presenter.attachView(this)
                    handleLaunchIntent()
                }, {

                })

        //full screen mode
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // The layout-fullscreen flags let content draw under the status bar, which is why the
        // sheet gains a top padding of the status bar height when it rises.
        window.statusBarColor = resources.getColor(R.color.alpha_black)

        // tracks the drag direction and state of the bottom sheet panel
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Captured by the callback and shared by both of its methods; lastSlideOffset stays null
        // until the first slide, so that first event sets no direction.
        var lastSlideOffset: Float? = null
        var sheetScrollState = SheetState.IDLE
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    // Starting a drag hides the keyboard and the map's results panel so neither
                    // overlaps the moving sheet.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        KeyboardUtils.hideKeyboard(this@SearchStoreFinderActivity)
                        mapView.hideResultsPanel()
                    }
                    // Fully collapsed: the map panel and button return and the search input is
                    // reset.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        sheetScrollState = SheetState.IDLE
                        mapView.showResultsPanel()
                        mapView.setButtonVisible(true)
                        searchStoreSearchView.resetSearch()
                    }
                    // Fully expanded: the sheet covers the map, so its button and results panel
                    // are hidden.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        sheetScrollState = SheetState.IDLE
                        mapView.setButtonVisible(false)
                        mapView.hideResultsPanel()
                    }
                }
            }

            override fun onSlide(view: View, currentOffset: Float) {
                // Direction comes from the previous offset: 0.45 after 0.42 gives UP, 0.38 after
                // 0.42 gives DOWN.
                lastSlideOffset?.let {
                    sheetScrollState = if (currentOffset > it)
                        SheetState.UP else SheetState.DOWN
                }
                lastSlideOffset = currentOffset
                lastSlideOffset?.let {
                    val offset = it.toDouble()
                    // Padding switches only while the offset is strictly between 0.4 and 0.6:
                    // rising through that band adds the status-bar top padding, falling through it
                    // removes it, so the change happens mid-drag rather than at either end.
                    if (offset > 0.4 && offset < 0.6) {
                        if (sheetScrollState == SheetState.UP) {
                            bottomSheet.setPadding(0, FragmentNavigator.getStatusBarHeight(window), 0, 0)
                        } else if (sheetScrollState == SheetState.DOWN) {
                            bottomSheet.setPadding(0, 0, 0, 0)
                        }
                    }
                }
            }
        })
    }

    // With details showing, back returns to the results list unless the screen was launched
    // straight into STORE_DETAILS, where back falls through to the default and closes it; the -1
    // default never equals an ordinal.
    override fun onBackPressed() {
        val openDetail = intent.getIntExtra("open_store_detail", -1)
        if (detailsView.visibility == View.VISIBLE && openDetail != FindAStoreNavigation.STORE_DETAILS.ordinal) {
            onMapBack()
            mapView.goBack()
        } else super.onBackPressed()
    }

    // Missing or unknown modes, including -1, fall to the last branch and behave like
    // LOCATE_NEAR_ME; STORE_DETAILS_WITH_METADATA does nothing if any of its three extras is
    // absent.
    private fun handleLaunchIntent() {
        val openDetail = intent.getIntExtra("open_store_detail", -1)
        if (openDetail == FindAStoreNavigation.STORE_DETAILS.ordinal) {
            navigateToSubject.onNext(NavigationTarget.STORE_DETAILS)
        } else if (openDetail == FindAStoreNavigation.LOCATE_NEAR_ME.ordinal) {
            presenter.onStoreFinderShown(this)
        } else if (openDetail == FindAStoreNavigation.FIND_A_STORE_NO_LOC.ordinal) {
            navigateToSubject.onNext(NavigationTarget.SEARCH_NO_LOC)
        } else if (openDetail == FindAStoreNavigation.STORE_DETAILS_WITH_METADATA.ordinal) {
            val storeId = intent.getStringExtra("open_store_detail_info")
            val storeLat = intent.getStringExtra("open_store_detail_info_lat")
            val storeLon = intent.getStringExtra("open_store_detail_info_lon")
            if (storeId != null && storeLat != null && storeLon != null) {
                presenter.navigateToStoreDetails(storeId, storeLat, storeLon)
            }
        } else {
            presenter.onStoreFinderShown(this)
        }
    }

    // Registers this activity as the map listener and turns debounced taps on the turn-on-location
    // view into emissions of searchAroundUserLocationSubject.
    private fun bindMapListeners() {
        mapView.setListener(this)
        RxView.clicks(searchStoreTurnOnLocationView)
                .debounceShort()
                .subscribe { searchAroundUserLocationSubject.onNext(Unit) }
    }

    private fun injectDependencies() {
        appComponent.storeFinderComponent(StoreFinderComponent2.StoreFinderModule(this))
                .inject(this)
    }

    // These overrides give the presenter streams from child views, except navigateTo and
    // onSearchAroundUserLocation, which use this activity's subjects.
    override fun onStoreDetailsClick(): Observable<StoreInfo> {
        return resultsView.observeStoreClicks()
    }

    override fun navigateTo(): Observable<NavigationTarget> {
        return navigateToSubject
    }

    override fun onSearchTermStoreInput(): Observable<String> {
        return searchStoreSearchView.getInputSearchTerm()
    }

    override fun onSearchTermStoreEntered(): Observable<String> {
        return searchStoreSearchView.getInputSearchTermEntered()
    }

    override fun onSearchTermStoreClicked(): Observable<Unit> {
        return searchStoreSearchView.getInputSearchTermClicked()
    }

    override fun onSearchTermStoreCleared(): Observable<Unit> {
        return searchStoreSearchView.getInputSearchTermCleared()
    }

    override fun onRecentSearchClicked(): Observable<String> {
        return recentSearchView.observeRecentSearchClicks()
    }

    override fun onClearRecentSearch(): Observable<Unit> {
        return recentSearchView.observeClearClicks()
    }

    override fun onMapMarkerClicked(): Observable<StoreInfo> {
        return mapView.observeStoreSelection()
    }

    // Taps on the turn-on-location view and the search view's own location action both emit here,
    // so the presenter handles both as one action.
    override fun onSearchAroundUserLocation(): Observable<Unit> {
        return Observable.merge(
                searchAroundUserLocationSubject,
                searchStoreSearchView.getSearchAroundUserLocation())
    }

    override fun onTravelModeDirectionSelected(): Observable<TravelMode> {
        return detailsView.getTravelModeSelected()
    }

    override fun onGetDirectionsClicked(): Observable<Pair<StoreInfo, TravelMode>> {
        return detailsView.getDirectionsClicks()
    }

    override fun onPhoneStoreClicked(): Observable<String> {
        return detailsView.getPhoneClicks()
    }

    override fun onBottomSheetContentScrolled(): Observable<Boolean> {
        return detailsView.getContentScrolled()
    }

    // If this changes the state, the callback in onCreate then restores the map panel and resets
    // the search.
    override fun collapseBottomSheet() {
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onSearchAroundUserLocationError() {
        AlertDialog.Builder(this)
                .setTitle(R.string.store_finder_location_not_found)
                .setMessage(R.string.store_finder_location_not_found_msg)
                .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                .create()
                .show()
    }

    override fun setSearchClearIconVisible(visible: Boolean) {
        searchStoreSearchView.setClearIconVisible(visible)
    }

    override fun showSearchTerm(value: String) {
        searchStoreSearchView.setSearchTerm(value)
    }

    // Wraps a geo intent, such as "geo:51.5,-0.12", in ACTION_PICK_ACTIVITY so the user chooses an
    // app; the choice returns under request code 102 through onActivityResult to the presenter.
    override fun dispatchGetDirections(navigateToStore: NavigateToStore) {
        val uri = Uri.parse("geo:${navigateToStore.destLat},${navigateToStore.destLon}")
        val gmmIntent = Intent(Intent.ACTION_VIEW, uri)
        gmmIntent.putExtra("extra.nav.intent.data", navigateToStore)

        val chooserIntent = Intent(Intent.ACTION_PICK_ACTIVITY)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, gmmIntent)
        startActivityForResult(chooserIntent, 102)
    }

    // Hides the search, no-results and results panels, binds and shows the details panel, and
    // draws the route in blue.
    override fun displayStoreDetails(storeInfoAndMapRoute: Pair<StoreInfo, List<MapRoute>>, storeDistance: StoreDistance) {
        searchStoreSearchView.visibility = View.GONE
        noResultsView.visibility = View.GONE
        resultsView.visibility = View.GONE
        detailsView.bindStore(storeInfoAndMapRoute.first,
                storeInfoAndMapRoute.second, storeDistance)
        detailsView.visibility = View.VISIBLE

        mapView.showRoute(storeInfoAndMapRoute.first,
                storeInfoAndMapRoute.second,
                resources.getColor(R.color.blue_color))
        // When selectTravelMode(WALKING) returns false, the camera instead centres on the store at
        // zoom 18.
        if (!mapView.selectTravelMode(TravelMode.WALKING)) {
            mapView.moveCamera(storeInfoAndMapRoute.first.latitude,
                    storeInfoAndMapRoute.first.longitude, 18f)
        }
        mapView.setButtonVisible(true)
    }

    // Branches test appName substrings in order and the first match wins; only the maps branch
    // pins packageToUse, so the other URIs are resolved by the system.
    override fun dispatchGetDirections(appName: String, navToStore: NavigateToStore) {
        val packageToUse: String?
        val uri = when {
            appName.contains("com.ubercab") -> {
                packageToUse = null
                "uber://?action=setPickup&pickup=my_location" +
                        "&dropOff[formatted_address]=${navToStore.destName}" +
                        "&dropoff[latitude]=${navToStore.destLat}" +
                        "&dropoff[longitude]=${navToStore.destLon}"
            }
            appName.contains("citymapper") -> {
                packageToUse = null
                "https://citymapper.com/directions" +
                        "?endcoord=${navToStore.destLat},${navToStore.destLon}" +
                        "&endname=${navToStore.destName}"
            }
            appName.contains("waze") -> {
                packageToUse = null
                "https://waze.com/ul?q=${navToStore.destName}" +
                        "&ll=${navToStore.destLat},${navToStore.destLon}" +
                        "&navigate=yes"
            }
            appName.contains("com.google.android.apps.maps") -> {
                packageToUse = "com.google.android.apps.maps"
                // Any mode other than DRIVING or WALKING falls back to "d", for example DRIVING to
                // 51.5,-0.12 gives "google.navigation:q=51.5,-0.12&mode=d".
                val mode = when (navToStore.travelMode) {
                    TravelMode.DRIVING -> "d"
                    TravelMode.WALKING -> "w"
                    else -> "d"
                }
                // With no travel mode, a geo query shows the store as a labelled pin instead of
                // starting navigation.
                if (navToStore.travelMode == null) {
                    "geo:0,0?q=${navToStore.destLat},${navToStore.destLon}(${navToStore.destName})"
                } else {
                    "google.navigation:q=${navToStore.destLat},${navToStore.destLon}&mode=$mode"
                }
            }
            else -> {
                packageToUse = null
                "geo:${navToStore.destLat},${navToStore.destLon}"
            }
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (packageToUse != null) intent.setPackage(packageToUse)
        startActivity(intent)
    }

    override fun drawRoute(travelMode: TravelMode) {
        mapView.selectTravelMode(travelMode)
    }

    override fun displayBackNavigationOnDetailView() {
        mapView.showBackButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after super.onDestroy, so the presenter releases its reference to this view as
        // the screen ends.
        presenter.detachView()
    }

    // Heights are given in dp and converted to pixels: at density 3.0 the small view is 600 px and
    // the large one 870 px; showSmallView is ignored when loading is false.
    override fun displayLoading(loading: Boolean, showSmallView: Boolean) {
        if (loading) {
            val params = loadingView.layoutParams
            params.height = if (showSmallView) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200F, resources.displayMetrics).toInt()
            } else {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290F, resources.displayMetrics).toInt()
            }
            loadingView.layoutParams = params
            loadingView.visibility = View.VISIBLE
        } else loadingView.visibility = View.GONE
    }

    override fun dispatchPhoneCall(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    override fun onCloseRequested() {
        // Closing the map closes this screen.
        finish()
    }

    override fun hideNoResultsView() {
        KeyboardUtils.hideKeyboard(this)
        noResultsView.visibility = View.GONE
    }

    override fun hideRecentSearchView() {
        recentSearchView.visibility = View.GONE
    }

    override fun hideResultsView() {
        resultsView.visibility = View.GONE
    }

    override fun hideTurnOnLocationView() {
        searchStoreTurnOnLocationView.visibility = View.GONE
    }

    // Undoes displayStoreDetails by returning to the search and results panels and clearing any
    // loading view; onBackPressed calls it before mapView.goBack.
    override fun onMapBack() {
        detailsView.visibility = View.GONE
        resultsView.visibility = View.VISIBLE
        searchStoreSearchView.visibility = View.VISIBLE
        displayLoading(false, false)
    }

    override fun displayNetworkError() {
        showNoNetworkError(getString(R.string.no_network_connection_try_again))
    }

    override fun onSearchAroundUserLocationFailed() {
        showMessage(getString(R.string.store_finder_search_stores_error))
    }

    // With stores, the list is shown and the distance unit set; markers are drawn only when both
    // mapConfig and its searchBound are non-null.
    override fun displayStoreInfoList(storeListInfo: StoreListInfo, storeDistance: StoreDistance) {
        if (!storeListInfo.stores.isEmpty()) {
            resultsView.setDistance(storeDistance)
            searchStoreSearchView.visibility = View.VISIBLE
            noResultsView.visibility = View.GONE
            searchStoreTurnOnLocationView.visibility = View.GONE
            resultsView.visibility = View.VISIBLE
            recentSearchView.visibility = View.GONE
            resultsView.setItems(storeListInfo.stores)

            val searchBound = storeListInfo.mapConfig?.searchBound
            searchBound?.let {
                mapView.showStores(storeListInfo.stores, it)
            }
            mapView.setButtonVisible(true)
        } else {
            // With no stores, the no-results panel is shown and the sheet expands after the delay
            // in expandBottomSheet.
            noResultsView.visibility = View.VISIBLE
            resultsView.visibility = View.GONE
            expandBottomSheet()
        }
    }

    // For each true value from the camera-idle stream, the default bounds are applied first and
    // then afterCenterFunc runs, so the callback can run more than once.
    override fun runAfterPermission(afterCenterFunc: () -> Unit) {
        mapView.observeCameraIdle()
                .doOnNext {
                    if (it) {
                        mapView.showDefaultBounds()
                    }
                }
                .subscribe({
                    if (it) {
                        afterCenterFunc()
                    }
                }, {

                })
    }

    override fun expandBottomSheet() {
        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // looper thread; the sheet expands 300 ms later.
        Handler().postDelayed({
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // The top padding is set before expanding so the content clears the status bar, as
            // onSlide does when rising.
            bottomSheet.setPadding(0, FragmentNavigator.getStatusBarHeight(window), 0, 0)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }, 300)
    }

    override fun displaySearchIconOnSearch() {
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Clears the top padding added on expansion before collapsing.
        bottomSheet.setPadding(0, 0, 0, 0)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun displayStoreDetailsSheet() {
        searchStoreSearchView.showBackMode()
    }

    override fun displaySearchViewInput() {
        searchStoreSearchView.resetSearch()
    }

    // When show is false the items are left unbound and the panel is only hidden.
    override fun displayRecentSearchView(items: MutableList<LocationHistoryItemModel>, show: Boolean) {
        if (show) {
            recentSearchView.setItems(items)
            recentSearchView.visibility = View.VISIBLE
        } else {
            recentSearchView.visibility = View.GONE
        }
    }

    // Hides every list panel; only the search view and the turn-on-location view depend on the
    // flags.
    override fun displayRecentSearchOrResults(showSearchView: Boolean, showNoLocationView: Boolean) {
        searchStoreSearchView.visibility = if (showSearchView) View.VISIBLE else View.GONE
        recentSearchView.visibility = View.GONE
        noResultsView.visibility = View.GONE
        resultsView.visibility = View.GONE
        searchStoreTurnOnLocationView.visibility = if (showNoLocationView) View.VISIBLE else View.GONE
    }

    // Not part of StoreFinderView; hides every search-related panel at once.
    fun hideSearchViews() {
        recentSearchView.visibility = View.GONE
        searchStoreSearchView.visibility = View.GONE
        noResultsView.visibility = View.GONE
        resultsView.visibility = View.GONE
        searchStoreTurnOnLocationView.visibility = View.GONE
    }

    // The location may be null; it is logged and passed on to the map unchanged.
    override fun enableMyLocation(loc: Location?) {
        Logger.log("SearchStoreFinderActivity", "user location = $loc")
        mapView.centerOnLocation(loc)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, including the app choice under request code 102, goes to the presenter
        // after the base class.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 980 is handled; other codes neither reach the presenter nor the base
        // class.
        if (requestCode == 980) {
            // On a grant, RESULT_OK is set for the caller that used start, yet the presenter is
            // told in every case, grant or not.
            if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                setResult(Activity.RESULT_OK)
            }
            presenter.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        }
    }
}
