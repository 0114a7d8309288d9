/*
 * Drives a store finder screen by turning view events and its own PublishSubjects into RxJava
 * chains. These chains search stores by term or by the device location, load and clear recent
 * searches, fetch one store's details with walking, driving and transit routes, and hand the
 * results back to the view. attachView wires all chains except the location-update ones, which are
 * bound only when onStoreFinderShown is called. Work is subscribed on ioScheduler, and view calls
 * come after observeOn(mainScheduler). The subjects link chains so that one entered term is both
 * saved and searched, and the shared navigationMode field decides whether the details view gets
 * back navigation.
 */
package com.zalmerix.app.ui.storefinder

import android.app.Activity
import android.content.Intent
import android.location.Location

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.StoreFinderSearchModel
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.location.LocationErrorType
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.location.LocationServicesState
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemMapper
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemModel
import com.zalmerix.app.ui.storefinder.model.NavigateToStore
import com.zalmerix.app.util.logLifecycle
import com.zalmerix.app.util.MapsUtils
import com.zalmerix.domain.data.route.EmptyMapRoute
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.search.history.LocationHistoryItem
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreListInfo
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.repository.directions.ApiKeyRepository
import com.zalmerix.external.repository.history.mapper.LocationHistoryRepository
import com.zalmerix.external.repository.storefinder.StoreFinderRepository

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * Both schedulers come in through the constructor, and every subscribeOn and observeOn below uses
 * them.
 */
class StoreFinderPresenter constructor(private val storeFinderRepository: StoreFinderRepository,
                                       private val routeRepository: ApiKeyRepository,
                                       private val searchHistoryRepository: LocationHistoryRepository,
                                       private val locationProvider: LocationService,
                                       private val userSettingsManager: UserSettingsManager,
                                       private val analyticsManager: AnalyticsManager,
                                       private val mapper: LocationHistoryItemMapper,
                                       private val ioScheduler: Scheduler,
                                       private val mainScheduler: Scheduler) :
        BasePresenter<StoreFinderPresenter.StoreFinderView>() {

    companion object {
        /**
         * Request code matched in onActivityResult, where the returned intent may carry a
         * NavigateToStore under an extras key.
         */
        private const val REQUEST_CODE_NAVIGATION = 102
        /**
         * Request code whose activity results go straight to the location service.
         */
        private const val REQUEST_CODE_GOOGLE_PLAY_SERVICES = 1958
    }

    /**
     * Has two subscribers: bindSearchTermStored saves each term to history and
     * bindSearchStoresWithTerm runs the search, so one emission does both.
     */
    private val requestSearchStoresWithTermSubject = PublishSubject.create<String>()
    /**
     * Emitted by processInitState when location is usable, and merged with the view's
     * search-around-location event so both start the same location search.
     */
    private val requestSearchStoresWithLocationSubject = PublishSubject.create<Unit>()
    /**
     * Lets code reload recent locations through bindRecentSearchEvents without a click from the
     * view.
     */
    private val requestSearchRecentViewSubject = PublishSubject.create<Unit>()
    /**
     * Shares its name with the private navigateToStoreDetails function; it is fed by that function
     * and by the store-id lookup, then merged with view clicks in the details chain.
     */
    private val navigateToStoreDetails = PublishSubject.create<StoreInfo>()
    /**
     * Holds a store id, latitude and longitude from the public navigateToStoreDetails, in that
     * order; each Triple is resolved through getStoreById.
     */
    private val navigateToStoreFullDetails = PublishSubject.create<Triple<String, String, String>>()

    /**
     * Both navigateToStoreDetails paths set this to NAV_STORE_DETAILS_MODE, and the details
     * subscriber resets it to DEFAULT_MODE after each display. For example, a marker tap while in
     * DEFAULT_MODE shows back navigation, while a programmatic navigation does not.
     */
    private var navigationMode = NavigationMode.DEFAULT_MODE

    override fun attachView(view: StoreFinderView) {
        super.attachView(view)

        // Subscribers to requestSearchStoresWithTermSubject are bound before bindSearchEvents can
        // emit into it, because a PublishSubject drops items sent before anyone subscribes.
        bindSearchTermStored(view)
        bindSearchStoresWithTerm(view)
        bindStoreDetailEvents(view)
        bindRecentSearchEvents(view)

        bindSearchTermInput(view)
        bindSearchEvents(view)
        bindLocationSearchEvents(view)
        bindNavigationEvents(view)
    }

    /**
     * Binds location errors and updates, kept out of attachView. Each call adds another pair of
     * subscriptions, which are disposed with the rest.
     */
    fun onStoreFinderShown(view: StoreFinderView) {
        bindLocationEvents(view)
    }

    private fun bindNavigationEvents(view: StoreFinderView) {
        // STORE_DETAILS shows the details sheet and loads a store, and SEARCH_NO_LOC opens the
        // search sheet with recent searches. Any other target is ignored.
        addDisposable(view.navigateTo().subscribe {
            when (it) {
                NavigationTarget.STORE_DETAILS -> {
                    view.displayStoreDetailsSheet()
                    navigateToStoreDetails(view)
                }
                NavigationTarget.SEARCH_NO_LOC -> {
                    view.expandBottomSheet()
                    // The sheet setup is passed as a block to the view's runAfterPermission rather
                    // than run here.
                    view.runAfterPermission {
                        displaySearchSheet(view)
                        requestSearchRecentViewSubject.onNext(Unit)
                        view.displaySearchViewInput()
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Takes the first store from getStoresByLocation and pushes it into the subject, where
     * bindStoreDetailEvents displays it. The mode is set before the request so that no back
     * navigation is shown for this store.
     */
    private fun navigateToStoreDetails(view: StoreFinderView) {
        navigationMode = NavigationMode.NAV_STORE_DETAILS_MODE
        addDisposable(storeFinderRepository.getStoresByLocation(1, "", "")
                .map(this::firstStoreOf)
                .subscribe({ navigateToStoreDetails.onNext(it) }, {}))
    }

    private fun firstStoreOf(storeInfoList: StoreListInfo): StoreInfo {
        // first() throws NoSuchElementException on an empty list, so the error handler gets the
        // failure and nothing reaches the subject.
        return storeInfoList.stores.first()
    }

    private fun bindLocationEvents(view: StoreFinderView) {
        addDisposable(locationProvider.observeErrors().subscribe({
            // Only a permission error hides the loading indicator here. Other location errors
            // leave it as it is.
            if (it.errorType == LocationErrorType.PERMISSION_ERROR) {
                view.displayLoading(false, false)
            }
        }, {}))

        // Loading is shown on subscribe. The initial state is worked out on every update.
        addDisposable(locationProvider.observeLocationUpdates().toObservable()
                .doOnSubscribe {
                    view.displayLoading(true, true)
                }
                .subscribe({
                    processInitState(view)
                }, {}))
    }

    /**
     * Both conditions must hold. It is evaluated each time it is called, so each chain sees the
     * state at that moment rather than at bind time.
     */
    private fun hasLocationAndPermissionsGranted() = locationProvider.getServicesState() == LocationServicesState.ENABLED && locationProvider.isConnected()

    private fun processInitState(view: StoreFinderView) {
        // With usable location, a location search starts. Otherwise the search sheet is shown with
        // recent searches, so the user can search by term.
        if (hasLocationAndPermissionsGranted()) {
            requestSearchStoresWithLocationSubject.onNext(Unit)
        } else {
            view.expandBottomSheet()
            view.runAfterPermission {
                view.displaySearchViewInput()
                displaySearchSheet(view)
                requestSearchRecentViewSubject.onNext(Unit)
            }
        }
    }

    private fun bindSearchTermInput(view: StoreFinderView) {
        addDisposable(view.onSearchTermStoreInput()
                .observeOn(mainScheduler)
                .subscribe({
                    // For example, input "a" shows the clear icon and "" hides it.
                    view.setSearchClearIconVisible(it.isNotEmpty())
                }, {}))
    }

    private fun bindSearchEvents(view: StoreFinderView) {
        addDisposable(view.onSearchTermStoreEntered()
                .observeOn(mainScheduler)
                .subscribe({
                    // Empty terms are dropped here, and bindSearchTermStored filters them again
                    // before saving.
                    if (it.isNotEmpty()) {
                        requestSearchStoresWithTermSubject.onNext(it)
                    }
                }, {}))
        // onClearRecentSearch
        addDisposable(view.onClearRecentSearch()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .switchMap {
                    // switchMap disposes the subscription to a clear still running when another
                    // clear click arrives.
                    searchHistoryRepository
                            .clearHistory()
                            .subscribeOn(ioScheduler)
                            .observeOn(mainScheduler)
                }
                .subscribe({
                    // After clearing, the view gets an empty list and refresh set to false, the
                    // same flags that an empty history produces in bindRecentSearchEvents.
                    view.displayRecentSearchView(mutableListOf(), false)
                }, {}))

        addDisposable(view.onSearchTermStoreCleared()
                .observeOn(mainScheduler)
                .subscribe({
                    view.hideNoResultsView()
                }, {}))
    }

    private fun bindRecentSearchEvents(view: StoreFinderView) {
        addDisposable(
                Observable.merge(view.onSearchTermStoreClicked().observeOn(mainScheduler).doOnNext {
                    view.expandBottomSheet()
                    displaySearchSheet(view)
                }, requestSearchRecentViewSubject).flatMap {
                    // flatMap keeps every load, so overlapping requests each deliver their own
                    // list.
                    searchHistoryRepository.recentLocations()
                }.subscribeOn(ioScheduler).observeOn(mainScheduler).map {
                    mapper.map(it)
                }.subscribe({
                    // The refresh flag is true only when at least one recent location exists.
                    view.displayRecentSearchView(it, it.isNotEmpty())
                }, {}))
    }

    private fun bindLocationSearchEvents(view: StoreFinderView) {
        // Built once and re-subscribed on every location search. Without permission, it hides
        // loading and shows the search sheet, then uses Single.never so that attempt emits nothing
        // and waits until the next request replaces it.
        val enableLocationAndGetPos = locationProvider.observePermissionGranted().flatMap { locationAvailable ->
            if (locationAvailable) {
                locationProvider.observeLocation()
            } else {
                view.displayLoading(false, true)
                displaySearchSheet(view)
                Single.never()
            }
        }
        addDisposable(
                Observable.merge(view.onSearchAroundUserLocation().observeOn(mainScheduler).doOnNext {
                    view.hideTurnOnLocationView()
                    view.hideRecentSearchView()
                    view.hideResultsView()
                }, requestSearchStoresWithLocationSubject).subscribeOn(ioScheduler).observeOn(mainScheduler).switchMapSingle {
                    // switchMapSingle drops a location search still in progress when a new request
                    // arrives.
                    view.displayLoading(true, true)
                    // The location fix collapses the sheet before stores are fetched. The fix's
                    // latitude and longitude are then sent as strings, for example 52.5 becomes
                    // "52.5", with 10 as the first argument. Store-fetch errors go through
                    // mapSearchError.
                    enableLocationAndGetPos.doOnSuccess {
                        view.collapseBottomSheet()
                        view.displaySearchIconOnSearch()
                    }.observeOn(mainScheduler).logLifecycle("enableLocationAndGetPos").onErrorResumeNext {
                        // A failure to get the location shows the location error and the search
                        // sheet, and then never emits, so the outer stream keeps running for later
                        // requests.
                        view.displayLoading(false, false)
                        view.onSearchAroundUserLocationError()
                        displaySearchSheet(view)
                        view.displaySearchIconOnSearch()
                        Single.never()
                    }.flatMap { location ->
                        storeFinderRepository.getStoresByLocation(
                                10, location.latitude.toString(), location.longitude.toString())
                                .observeOn(mainScheduler)
                                .onErrorResumeNext(mapSearchError<StoreListInfo>(view))
                                .map {
                                    // The location is paired with the stores so the subscriber can
                                    // mark the user on the map and list the stores together.
                                    Pair(location, it)
                                }
                    }
                }.subscribe({
                    view.displayLoading(false, false)
                    view.enableMyLocation(it.first)
                    val userSettings = userSettingsManager.get()
                    // Stores from a location search keep their distances, shown in the unit from
                    // the user's storeDistance setting.
                    view.displayStoreInfoList(it.second, userSettings.storeDistance)
                }, {}))
    }

    private fun bindSearchTermStored(view: StoreFinderView) {
        // Each non-empty term is saved as a one-item list. switchMap disposes the subscription to
        // an earlier save when a new term arrives.
        addDisposable(requestSearchStoresWithTermSubject
                .filter { it.isNotEmpty() }
                .switchMap { searchTerm ->
                    searchHistoryRepository.addLocationHistoryItems(listOf(LocationHistoryItem(searchTerm)))
                            .subscribeOn(ioScheduler)
                            .observeOn(mainScheduler)
                }
                .subscribe({}, {}))
    }

    private fun bindSearchStoresWithTerm(view: StoreFinderView) {
        addDisposable(
                Observable.merge(
                        view.onRecentSearchClicked().doOnNext {
                            view.showSearchTerm(it)
                        },
                        requestSearchStoresWithTermSubject).doOnNext {
                    // Runs for both sources before the search, showing the sheet, collapsing it
                    // and showing loading.
                    displaySearchSheet(view)
                    view.collapseBottomSheet()
                    view.hideTurnOnLocationView()
                    view.displayLoading(true, true)
                }.switchMapSingle { searchTerm ->
                    storeFinderRepository.searchStores(10, searchTerm)
                            .observeOn(mainScheduler)
                            .doOnError { displaySearchSheet(view) }
                            .doOnSuccess {
                                // Analytics is recorded only for searches that succeed.
                                analyticsManager.trackStoreFinderStoreSearchResults(StoreFinderSearchModel(searchTerm))
                            }
                            .onErrorResumeNext(mapSearchError<StoreListInfo>(view)) }
                        .subscribeOn(ioScheduler).observeOn(mainScheduler).logLifecycle("handleOnSearchStoresWithTerm").subscribe({
                    // switchMapSingle means only the latest term's result arrives here, since
                    // earlier searches still running are dropped.
                    view.displayLoading(false, false)
                    val userSettings = userSettingsManager.get()
                    // distances are cleared for results of a search by term
                    val newStoresInfo = mutableListOf<StoreInfo>()
                    it.stores.forEach { storeInfo ->
                        newStoresInfo.add(storeInfo.copy(distanceKM = "", distanceMiles = ""))
                    }
                    val newStoreListInfo = it.copy(stores = newStoresInfo)
                    // Only the distances differ from the repository result; the rest of each store
                    // and of the list comes through unchanged.
                    view.displayStoreInfoList(newStoreListInfo, userSettings.storeDistance)
                }, {}))
    }

    private fun bindStoreDetailEvents(view: StoreFinderView) {
        // BottomSheet content
        addDisposable(view.onBottomSheetContentScrolled()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    // true expands the bottom sheet and false collapses it.
                    if (it) view.expandBottomSheet() else  view.collapseBottomSheet()
                }, {}))

        // get store metadata, attach it and proceed next
        addDisposable(navigateToStoreFullDetails
                .flatMapSingle {
                    // A lookup that fails goes through mapSearchError, so it emits nothing and the
                    // store is never shown.
                    storeFinderRepository.getStoreById(it.first, it.second, it.third)
                    .onErrorResumeNext(mapSearchError<StoreInfo>(view))
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ storeInfo -> navigateToStoreDetails.onNext(storeInfo) }, {}))

        // Three sources of StoreInfo share one path: detail clicks, programmatic navigation and
        // map marker taps.
        addDisposable(Observable.merge(view.onStoreDetailsClick(), navigateToStoreDetails, view.onMapMarkerClicked())
                .doOnNext {
                    view.displayStoreDetailsSheet()
                    view.collapseBottomSheet()
                    view.displayLoading(true, false)
                }
                .flatMapSingle {
                    // The current location is fetched only when location is usable. Otherwise a
                    // null location is paired with the store, which later skips route requests.
                    if (hasLocationAndPermissionsGranted()) {
                        locationProvider.observeLocationUpdates()
                                .map { location -> Pair(it, location) }
                                .doOnSuccess {
                                    view.enableMyLocation(it.second)
                                }
                    } else {
                        Single.just(Pair<StoreInfo, Location?>(it, null))
                    }
                }
                .flatMapSingle { storeInfoAndLastLocation ->
                    if (storeInfoAndLastLocation.second != null) {
                        // The source comes from MapsUtils, and the destination is built as
                        // "lat,lon". For example, 48.1 and 11.5 become "48.1,11.5".
                        val srcLatLon = MapsUtils.toLatLngString(storeInfoAndLastLocation.second!!)
                        val destLatLon = storeInfoAndLastLocation.first.latitude.toString() + "," + storeInfoAndLastLocation.first.longitude
                        // A new list is made for each store. The three requests run one after
                        // another, and a failure becomes EmptyMapRoute, so with a location the
                        // list holds walking, driving and transit routes in that order.
                        val mapRoutes = mutableListOf<MapRoute>()
                        routeRepository.walkingDirections(srcLatLon, destLatLon)
                                .onErrorReturnItem(EmptyMapRoute())
                                .map { route -> mapRoutes.add(route) }
                                .flatMap {
                                    routeRepository.drivingDirections(srcLatLon, destLatLon)
                                            .onErrorReturnItem(EmptyMapRoute())
                                            .map { route -> mapRoutes.add(route) }
                                }
                                .flatMap {
                                    routeRepository.transitDirections(srcLatLon, destLatLon)
                                            .onErrorReturnItem(EmptyMapRoute())
                                            .map { route -> mapRoutes.add(route) }
                                }
                                .map {
                                    Pair(storeInfoAndLastLocation, mapRoutes)
                                }
                    } else {
                        // Without a location, the store is shown with no routes.
                        Single.just(Pair(storeInfoAndLastLocation, emptyList<MapRoute>()))
                    }
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    analyticsManager.trackStoreDetailsDisplayed()
                    view.displayLoading(false, false)
                    // Back navigation appears only for user-started views. The reset that follows
                    // means a later marker tap gets it again.
                    if (navigationMode == NavigationMode.DEFAULT_MODE) {
                        view.displayBackNavigationOnDetailView()
                    }
                    navigationMode = NavigationMode.DEFAULT_MODE
                    // it.first.first is the store. The Location is dropped here after
                    // enableMyLocation has already used it.
                    view.displayStoreDetails(Pair(it.first.first, it.second), userSettingsManager.get().storeDistance)
                }, {}))

        // travel mode changed
        addDisposable(view.onTravelModeDirectionSelected()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    // Each travel mode records its own analytics event before the view draws that
                    // route.
                    when (it) {
                        TravelMode.WALKING -> {
                            analyticsManager.trackStoreDetailsWalkRoute()
                        }
                        TravelMode.DRIVING -> {
                            analyticsManager.trackStoreDetailsDrivingRoute()
                        }
                        TravelMode.TRANSPORT -> {
                            analyticsManager.trackStoreDetailsTransportationRoute()
                        }
                    }
                    view.drawRoute(it)
                }, {}))

        // get directions
        addDisposable(view.onGetDirectionsClicked()
                .flatMapSingle {
                    // With usable location, the current position becomes the source with an empty
                    // source name. Otherwise only the destination and the travel mode are set.
                    if (hasLocationAndPermissionsGranted()) {
                        locationProvider.observeLocation().map { currentPosition ->
                            NavigateToStore("", currentPosition.latitude, currentPosition.longitude,
                                    it.first.name, it.first.latitude, it.first.longitude, it.second)
                        }
                    } else {
                        Single.just(NavigateToStore(srcName = "", destName = it.first.name,
                                destLat = it.first.latitude, destLon = it.first.longitude,
                                travelMode = it.second))
                    }
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    analyticsManager.trackStoreDetailsGetDirections()
                    // Location state is checked again at delivery, so if it became unusable after
                    // the fetch, the travel mode is sent as null.
                    val mode = if (hasLocationAndPermissionsGranted()) {
                        it.travelMode
                    } else {
                        null
                    }
                    view.dispatchGetDirections(it.copy(travelMode = mode))
                }, {}))

        // make phone call
        addDisposable(view.onPhoneStoreClicked()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    // The phone string from the view is passed back unchanged for the view to
                    // dispatch.
                    view.dispatchPhoneCall(it)
                }, {}))
    }

    /**
     * Returns a handler for onErrorResumeNext. It hides loading, then shows a network error for a
     * network ApiException or the general failure otherwise. It returns Single.never so the failed
     * search emits nothing and the outer stream stays subscribed.
     */
    private fun <T> mapSearchError(view: StoreFinderView): (Throwable) -> Single<T> {
        return {
            view.displayLoading(false, false)
            if ((it is ApiException) && it.isNetworkError()) {
                view.displayNetworkError()
            } else {
                view.onSearchAroundUserLocationFailed()
            }
            Single.never()
        }
    }

    private fun displaySearchSheet(view: StoreFinderView) {
        // The second flag is true when location is unusable, so the sheet can reflect a search
        // without location.
        view.displayRecentSearchOrResults(true, !hasLocationAndPermissionsGranted())
    }

    override fun detachView() {
        // The location provider is disconnected after the base detach.
        super.detachView()
        locationProvider.disconnect()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GOOGLE_PLAY_SERVICES -> {
                // Results for this code are forwarded whole, including the request code, to the
                // location service.
                locationProvider.onActivityResult(requestCode, resultCode, data)
            }
            REQUEST_CODE_NAVIGATION -> {
                // Null data or a result other than RESULT_OK does nothing.
                data?.let {
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned intent's component name in short form is used as the name,
                        // and both it and the parcelable must be present. view is nullable here,
                        // so a detached presenter skips the call.
                        val navFrom = it.component?.flattenToShortString()
                        val navData = it.extras?.getParcelable<NavigateToStore>("extra.nav.intent.data")
                        if (navFrom != null && navData != null) {
                            view?.dispatchGetDirections(navFrom, navData)
                        }
                    }
                }
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Permission results go only to the location service, which may then emit through
        // observePermissionGranted.
        locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    enum class NavigationMode {
        NAV_STORE_DETAILS_MODE,
        DEFAULT_MODE
    }

    /**
     * The mode is set before emitting so that the details subscriber, which resets the mode, sees
     * this navigation as non-default.
     */
    fun navigateToStoreDetails(storeId: String, latitude: String, longitude: String) {
        navigationMode = NavigationMode.NAV_STORE_DETAILS_MODE
        navigateToStoreFullDetails.onNext(Triple(storeId, latitude, longitude))
    }

    /**
     * bindNavigationEvents acts only on STORE_DETAILS and SEARCH_NO_LOC.
     */
    enum class NavigationTarget {
        STORE_DETAILS,
        SEARCH_NO_LOC,
        STORE_DETAILS_WITH_METADATA
    }

    /**
     * The observables are subscribed in attachView or onStoreFinderShown. The other methods are
     * commands, called after results are observed on mainScheduler.
     */
    interface StoreFinderView : BasePresenter.PresenterView {

        fun onStoreDetailsClick(): Observable<StoreInfo>

        fun onSearchTermStoreClicked(): Observable<Unit>
        fun navigateTo(): Observable<NavigationTarget>
        fun onSearchTermStoreInput(): Observable<String>
        fun onSearchTermStoreEntered(): Observable<String>
        fun onSearchAroundUserLocation(): Observable<Unit>
        fun onSearchTermStoreCleared(): Observable<Unit>
        fun onRecentSearchClicked(): Observable<String>
        fun onClearRecentSearch(): Observable<Unit>

        fun onMapMarkerClicked(): Observable<StoreInfo>

        fun onTravelModeDirectionSelected(): Observable<TravelMode>
        fun onGetDirectionsClicked(): Observable<Pair<StoreInfo, TravelMode>>

        fun onPhoneStoreClicked(): Observable<String>

        fun onBottomSheetContentScrolled(): Observable<Boolean>

        fun expandBottomSheet()
        fun collapseBottomSheet()

        /**
         * The presenter passes sheet setup blocks here both when it opens the search sheet for
         * SEARCH_NO_LOC and when location is not usable at start.
         */
        fun runAfterPermission(f: () -> Unit)

        /**
         * The presenter pairs true with true for searches and uses false as the first argument to
         * hide loading.
         */
        fun displayLoading(display: Boolean, expandBottomSheet: Boolean)
        fun displayRecentSearchOrResults(display: Boolean, searchAtLocation: Boolean)
        fun displayRecentSearchView(items: MutableList<LocationHistoryItemModel>, refresh: Boolean)

        fun setSearchClearIconVisible(visible: Boolean)

        fun hideResultsView()
        fun hideNoResultsView()

        fun onSearchAroundUserLocationError()
        fun onSearchAroundUserLocationFailed()
        fun displayNetworkError()

        fun displayStoreInfoList(storeListInfo: StoreListInfo, storeDistance: StoreDistance)
        fun displayStoreDetails(storeDetails: Pair<StoreInfo, List<MapRoute>>, storeDistance: StoreDistance)

        fun showSearchTerm(term: String)

        fun displayBackNavigationOnDetailView()

        fun displayStoreDetailsSheet()
        fun displaySearchIconOnSearch()
        fun displaySearchViewInput()

        fun dispatchPhoneCall(phone: String)

        /**
         * This overload takes the name found in onActivityResult, while the other one takes only
         * the NavigateToStore built from a directions click.
         */
        fun dispatchGetDirections(destName: String, navigateToStore: NavigateToStore)
        fun dispatchGetDirections(navigateToStore: NavigateToStore)

        fun enableMyLocation(location: Location?)
        fun drawRoute(travelMode: TravelMode)

        fun hideRecentSearchView()
        fun hideTurnOnLocationView()
    }
}
