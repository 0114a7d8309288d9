/*
 * Connects a store finder view to analytics, navigation and location-based store lookups through
 * RxJava streams. attachView subscribes to every view event stream. Clicks and display events are
 * turned into analytics calls and openStoreSearchActivity navigations, and the LocationStatus each
 * event carries selects the branch. Locate Near Me taps and location availability feed a
 * permission check and then a store query by coordinates. Refresh and distance switches re-run a
 * separate location-updates query. Two fields hold state between streams: isUsingLocation links
 * display events to collapse tracking, and locationStoresDisposable makes sure only the newest
 * reload stays subscribed. Permission results from the host must be passed in through
 * forwardPermissionResult.
 */
package com.zalmerix.app.ui.storefinder.banner

import android.location.Location
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.location.ConnectionState
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.ui.storefinder.banner.StoreFinderPresenter.LocationStatus.HAS_LOC
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout
import com.zalmerix.app.util.debounceShort
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation.FIND_A_STORE_NO_LOC
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation.LOCATE_NEAR_ME
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation.STORE_DETAILS
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreListInfo
import com.zalmerix.domain.data.storefinder.StoreOpenStatus
import com.zalmerix.external.repository.storefinder.StoreFinderRepository
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class StoreFinderPresenter(
    private val analyticsManager: AnalyticsManager,
    private val storeFinderRepository: StoreFinderRepository,
    private val userSettingsManager: UserSettingsManager,
    private val locationProvider: LocationService,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : BasePresenter<StoreFinderPresenter.StoreFinderView>() {

    /**
     * Only trackHomeDisplayedState writes this flag, and onHomeStateChanged reads it when the
     * banner closes, so a collapse repeats whichever displayed event was tracked last. It stays
     * false until the first displayed event arrives.
     */
    private var isUsingLocation = false
    /**
     * Emits Unit each time location availability reports true. It is merged with Locate Near Me
     * taps, so availability runs the same settings check as a tap.
     */
    private val locationPermissionGrantedSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Keeps the newest loadCurrentLocationStores subscription so that the next reload can dispose
     * it before starting again.
     */
    private var locationStoresDisposable: Disposable? = null

    /**
     * Every stream subscribed below is handed to addDisposable. Attaching the same presenter twice
     * therefore creates a second set of subscriptions.
     */
    override fun attachView(view: StoreFinderView) {
        super.attachView(view)
        observeRefresh(view)
        observeSwitchDistance(view)
        observeHomeStoresClick(view)
        observeHomeExpansion(view)
        observeHomeFindAnotherStore(view)
        observeHomeScreenDisplayed(view)
        observeMeDisplayed(view)
        observeMeFindAStoreClick(view)
        observeMeStoreDetailsClick(view)
        observeExpandedFindAStoreClick(view)
        observeLocateNearMeClick(view)
    }

    private fun observeLocateNearMeClick(view: StoreFinderView) {
        // A true value from observeAvailability triggers locationPermissionGrantedSubject, and a
        // false value is dropped by emitLocationPermissionGranted.
        addDisposable(locationProvider.observeAvailability()
                .doOnNext(this::emitLocationPermissionGranted).subscribe())

        // switchMap drops the previous check when a new tap or grant arrives, so only the newest
        // trigger reaches handleLocationSettingsResult. The loading state is shown for both true
        // and false results, and the subscriber then either fetches stores or hides loading again.
        addDisposable(Observable.merge(
        locationPermissionGrantedSubject,
        view.onExpandedLocateNearMeClick().debounceShort()
        .observeOn(mainScheduler))
        .switchMap { checkLocationSettings(view, it) }
        .doOnNext { showLocationEnabledLoading(view, it) }
        .subscribe { handleLocationSettingsResult(view, it) })
    }

    private fun emitLocationPermissionGranted(available: Boolean) {
        if (available) {
            locationPermissionGrantedSubject.onNext(Unit)
        }
    }

    /**
     * The Unit trigger is ignored. Each trigger asks observePermissionGranted again and expands
     * the answer through resolveLocationSettings.
     */
    private fun checkLocationSettings(view: StoreFinderView, ignore: Unit): ObservableSource<Boolean> {
        return locationProvider.observePermissionGranted()
                .flatMapObservable { checkPermissions ->
                    resolveLocationSettings(view, checkPermissions)
                }
    }

    /**
     * If permission is granted, this emits a single true. Otherwise each connection state is
     * mapped to false. For example, NO_PERMISSION opens the no-location search and emits false,
     * and handleLocationSettingsResult then hides loading.
     */
    private fun resolveLocationSettings(view: StoreFinderView, checkLocation: Boolean): Observable<Boolean> {

        if (!checkLocation) {
            return locationProvider.observeConnectionState().map { connectionState ->
                checkNoLocationPermission(view, connectionState)
            }
        } else {
            return Observable.just(true)
        }
    }

    /**
     * The result is false for every connection state, and only NO_PERMISSION causes a navigation.
     */
    private fun checkNoLocationPermission(view: StoreFinderView, connectionState: ConnectionState): Boolean {
        if (connectionState == ConnectionState.NO_PERMISSION) {
            view.openStoreSearchActivity(FIND_A_STORE_NO_LOC)
        }

        return false
    }

    private fun showLocationEnabledLoading(view: StoreFinderView, hasPermission: Boolean) {
        view.setLocationEnabledLoading()
    }

    private fun handleLocationSettingsResult(view: StoreFinderView, hasPermission: Boolean) {
        if (hasPermission) {
            fetchCurrentLocationStores(view)
        } else {
            view.hideLoading()
        }
    }


    /**
     * Each location from observeLocation starts a repository query. This subscription is not
     * stored in locationStoresDisposable, so loadCurrentLocationStores does not cancel it.
     */
    private fun fetchCurrentLocationStores(view: StoreFinderView) {

        addDisposable(
                locationProvider.observeLocation()
                        .flatMap(this::fetchStoresForLocation)
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe({
                            showNearestStores(view, it)
                        }, {
                            showNearestStoresError(view, it)
                        })
        )
    }

    private fun fetchStoresForLocation(location: Location): SingleSource<StoreListInfo> {
        // Coordinates are sent as Double.toString text, so a latitude of 51.5 becomes "51.5".
        return storeFinderRepository.getStoresByLocation(1, location.latitude.toString(), location.longitude.toString())
    }

    private fun showNearestStores(view: StoreFinderView, storeInfo: StoreListInfo) {

        // A null or empty list shows the no-store state. Otherwise the first store fills the
        // location-enabled banner, and populateNearestStore also uses that same first store.
        if (storeInfo.stores == null || storeInfo.stores.isEmpty()) {
            view.setNoNearbyStore()
        } else {
            view.showLocationEnabledBanner(storeInfo.stores.first(), userSettingsManager.get().storeDistance)
            populateNearestStore(storeInfo, view)
        }
    }

    /**
     * The error is not inspected, and any failure shows the no-store state.
     */
    private fun showNearestStoresError(view: StoreFinderView, it: Throwable) {
        view.setNoNearbyStore()
    }

    private fun observeExpandedFindAStoreClick(view: StoreFinderView) {
        addDisposable(view.onExpandedFindAStoreClick()
                .doOnNext { state -> onExpandedFindAStoreClicked(view, state) }
                .subscribe(this::ignoreExpandedFindAStoreClick))
    }

    /**
     * This records the same analytics event as the home "find another store" action. HAS_LOC opens
     * the locate-near-me search, and any other status opens the no-location search.
     */
    private fun onExpandedFindAStoreClicked(view: StoreFinderView, state: LocationStatus) {
        analyticsManager.trackStoreFinderHomeFindADifStore()
        if (state == HAS_LOC) {
            view.openStoreSearchActivity(LOCATE_NEAR_ME)
        } else {
            view.openStoreSearchActivity(FIND_A_STORE_NO_LOC)
        }
    }

    /**
     * Empty because the work runs in the doOnNext step before the subscriber.
     */
    private fun ignoreExpandedFindAStoreClick(state: LocationStatus) {
    }

    private fun observeHomeScreenDisplayed(view: StoreFinderView) {
        addDisposable(view.onHomeScreenStoreDisplayed()
                .doOnNext(this::trackHomeDisplayedState)
                .subscribe(this::ignoreHomeScreenDisplayed))
    }

    /**
     * Sends the displayed analytics event that matches the status and stores whether location is
     * in use for later collapse tracking.
     */
    private fun trackHomeDisplayedState(state: LocationStatus) {
        if (state == HAS_LOC) {
            analyticsManager.trackStoreFinderHomeDisplayed()
            isUsingLocation = true
        } else {
            analyticsManager.trackStoreFinderHomeNoLocDisplayed()
            isUsingLocation = false
        }

    }

    private fun ignoreHomeScreenDisplayed(state: LocationStatus) {

    }

    private fun observeHomeFindAnotherStore(view: StoreFinderView) {
        addDisposable(view.onHomeScreenFindAnotherStore()
                .doOnNext(this::onHomeFindAnotherStore)
                .subscribe { openLocateNearMeSearch(view, it) })
    }

    /**
     * Only analytics here, because the navigation happens in the subscriber that follows.
     */
    private fun onHomeFindAnotherStore(event: Unit) {
        analyticsManager.trackStoreFinderHomeFindADifStore()
    }

    private fun openLocateNearMeSearch(view: StoreFinderView, event: Unit) {
        view.openStoreSearchActivity(LOCATE_NEAR_ME)
    }

    private fun observeHomeExpansion(view: StoreFinderView) {
        addDisposable(view.onHomeExpansionEvent()
                .doOnNext(this::onHomeStateChanged).subscribe())
    }

    /**
     * OPEN records an opened event. CLOSED re-sends the displayed event chosen by isUsingLocation.
     * Any other state records nothing.
     */
    private fun onHomeStateChanged(state: ExpandingStoreFinderLayout.ExpansionState) {
        if (state == ExpandingStoreFinderLayout.ExpansionState.OPEN) {
            analyticsManager.trackStoreFinderHomeOpened()
        } else if (state == ExpandingStoreFinderLayout.ExpansionState.CLOSED) {
            if (isUsingLocation) {
                analyticsManager.trackStoreFinderHomeDisplayed()
            } else {
                analyticsManager.trackStoreFinderHomeNoLocDisplayed()
            }
        }
    }

    private fun observeHomeStoresClick(view: StoreFinderView) {
        addDisposable(view.onHomeScreenStoresClick()
                .doOnNext { state -> onHomeStoreClicked(view, state) }
                .subscribe(this::ignoreHomeStoresClick))
    }

    /**
     * With HAS_LOC the store details screen opens, and otherwise the no-location search opens.
     * Each branch records its own analytics event.
     */
    private fun onHomeStoreClicked(view: StoreFinderView, state: LocationStatus) {
        if (state == HAS_LOC) {
            analyticsManager.trackStoreFinderHomepageClick()
            view.openStoreSearchActivity(STORE_DETAILS)
        } else {
            analyticsManager.trackStoreFinderHomeNoLocClicked()
            view.openStoreSearchActivity(FIND_A_STORE_NO_LOC)
        }
    }

    private fun ignoreHomeStoresClick(state: LocationStatus) {

    }


    private fun observeMeStoreDetailsClick(view: StoreFinderView) {
        addDisposable(view.onMeStoreDetailsClick()
                .doOnNext(this::trackMeStoreDetails)
                .subscribe { openStoreDetails(view, it) })
    }

    /**
     * Declared with Unit? so it can be passed as a method reference to doOnNext, and the value
     * itself is ignored.
     */
    private fun trackMeStoreDetails(it: Unit?) {
        analyticsManager.trackStoreFinderMeStoreDetails()
    }

    private fun openStoreDetails(view: StoreFinderView, ignore: Unit) {
        view.openStoreSearchActivity(STORE_DETAILS)
    }

    private fun observeMeFindAStoreClick(view: StoreFinderView) {
        addDisposable(view.onMeFindAStoreClick()
                .doOnNext { state -> onMeFindAStoreClicked(view, state) }
                .subscribe(this::ignoreMeFindAStoreClick))
    }

    /**
     * This records one analytics event whatever the status, then chooses the search mode the same
     * way the expanded find-a-store tap does.
     */
    private fun onMeFindAStoreClicked(view: StoreFinderView, state: LocationStatus) {
        analyticsManager.trackStoreFinderMeFindAStore()
        if (state == HAS_LOC) {
            view.openStoreSearchActivity(LOCATE_NEAR_ME)
        } else {
            view.openStoreSearchActivity(FIND_A_STORE_NO_LOC)
        }
    }

    private fun ignoreMeFindAStoreClick(state: LocationStatus) {

    }

    /**
     * Analytics runs directly in the subscriber, with no doOnNext step.
     */
    private fun observeMeDisplayed(view: StoreFinderView) {
        addDisposable(view.onMeScreenDisplayed()
                .subscribe(this::trackMeDisplayed))
    }

    private fun trackMeDisplayed(event: Unit) {
        analyticsManager.trackStoreFinderMeDisplay()
    }

    private fun observeSwitchDistance(view: StoreFinderView) {
        addDisposable(view.onSwitchDistanceEvent()
                .subscribe { onSwitchDistance(view, it) })
    }

    /**
     * Reloads stores without calling showLoading, unlike a refresh.
     */
    private fun onSwitchDistance(view: StoreFinderView, switchEvent: Unit){
        loadCurrentLocationStores(view)
    }

    private fun observeRefresh(view: StoreFinderView) {
        addDisposable(view.onRefreshEvent()
                .subscribe({ onRefresh(view, it) }))
    }

    /**
     * loadCurrentLocationStores only subscribes; hideLoading runs once a result or error arrives
     * later on mainScheduler.
     */
    private fun onRefresh(view: StoreFinderView, refreshEvent: Unit) {
        view.showLoading()
        loadCurrentLocationStores(view)
    }

    /**
     * The previous reload is disposed before a new one is subscribed. For example, two refreshes
     * in a row stop the first reload's location updates. Both the success path and the error path
     * hide loading before anything is rendered.
     */
    private fun loadCurrentLocationStores(view: StoreFinderView) {
        locationStoresDisposable?.dispose()
        addDisposable(
                locationProvider.observeLocationUpdates()
                        .flatMap(this::fetchLastKnownStores)
                        .subscribe({
                            view.hideLoading()
                            showLastKnownStores(view, it)
                        }, {
                            view.hideLoading()
                            showLastKnownStoresError(view, it)
                        }).also { locationStoresDisposable = it }
        )
    }

    /**
     * subscribeOn and observeOn are set on the inner query, so the request runs on ioScheduler and
     * its result arrives on mainScheduler, whatever thread the location updates use.
     */
    private fun fetchLastKnownStores(location: Location): SingleSource<StoreListInfo> {
        return storeFinderRepository.getStoresByLocation(1, location.latitude.toString(), location.longitude.toString())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
    }

    private fun showLastKnownStores(view: StoreFinderView, storeInfo: StoreListInfo) {
        // Unlike showNearestStores, a non-empty result skips showLocationEnabledBanner and only
        // fills the nearest store details.
        if (storeInfo.stores == null || storeInfo.stores.isEmpty()) {
            view.setNoNearbyStore()
        } else {
            populateNearestStore(storeInfo, view)
        }
    }

    private fun showLastKnownStoresError(view: StoreFinderView,
                                         it: Throwable) {
        view.setNoNearbyStore()
    }

    /**
     * Callers must pass a non-empty store list, and the first store needs at least one opening
     * hours entry, since first() throws NoSuchElementException on an empty list.
     */
    private fun populateNearestStore(stores: StoreListInfo, view: StoreFinderView) {
        val nearestStore = stores.stores.first()
        val openingHours = nearestStore.openingHours.first()
        var openStatus: StoreOpenStatus? = StoreOpenStatus.fromValue(nearestStore.openStatus)
        // A store without opening and closing times is shown as closed
        if (openingHours.openingTime.isEmpty() && openingHours.closingTime.isEmpty()) {
            openStatus = StoreOpenStatus.CLOSED
        }
        // If fromValue returns null and the times are not both empty, no status is shown, but
        // opening times and the banner are still set. onStoresPopulated is called last, after
        // everything else is set.
        openStatus?.let {
            view.showStoreOpenStatus(it)
        }
        view.setOpeningTimes(openingHours.openingTime, openingHours.closingTime)
        view.showNearestStoreBanner(nearestStore, userSettingsManager.get().storeDistance)
        view.onStoresPopulated()
    }

    fun forwardPermissionResult(requestCode: Int,
                                permissions: Array<out String>,
                                grantResults: IntArray) {
        // arrayOf(*permissions) copies the Array<out String> into an Array<String> for
        // onRequestPermissionsResult.
        locationProvider.onRequestPermissionsResult(requestCode,
                arrayOf(*permissions), grantResults)
    }

    /**
     * The view supplies the event streams that attachView subscribes to and the render callbacks
     * that the presenter calls on mainScheduler or from view events.
     */
    interface StoreFinderView : BasePresenter.PresenterView {
        fun openStoreSearchActivity(navigation: FindAStoreNavigation)
        fun showNearestStoreBanner(nearestStore: StoreInfo, storeDistance: StoreDistance)
        fun showStoreOpenStatus(storeStatus: StoreOpenStatus)
        fun setOpeningTimes(openingDay: String, closingDay: String)

        fun showLocationEnabledBanner(nearestStore: StoreInfo, storeDistance: StoreDistance)

        fun showLoading()
        fun hideLoading()
        fun onRefreshEvent(): Observable<Unit>
        fun onSwitchDistanceEvent(): Observable<Unit>
        fun onMeScreenDisplayed(): Observable<Unit>
        fun onMeFindAStoreClick(): Observable<LocationStatus>
        fun onMeStoreDetailsClick(): Observable<Unit>
        fun onExpandedFindAStoreClick(): Observable<LocationStatus>
        fun onExpandedLocateNearMeClick(): Observable<Unit>
        fun onHomeScreenStoresClick(): Observable<LocationStatus>
        fun onHomeScreenStoreDisplayed(): Observable<LocationStatus>
        fun onHomeScreenFindAnotherStore(): Observable<Unit>
        fun onHomeExpansionEvent(): Observable<ExpandingStoreFinderLayout.ExpansionState>
        fun onStoresPopulated()
        fun setLocationEnabledLoading()
        fun setNoNearbyStore()
    }

    /**
     * These events carry this status so the presenter can choose between location-based and
     * no-location navigation and analytics.
     */
    enum class LocationStatus {
        HAS_LOC, NO_LOC
    }
}
