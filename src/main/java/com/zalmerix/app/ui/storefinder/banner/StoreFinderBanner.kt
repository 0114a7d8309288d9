/*
 * Store-finder banner base view that links Android views to StoreFinderPresenter in both
 * directions. User actions and lifecycle signals are pushed into PublishSubjects, which the
 * presenter reads through the StoreFinderView observable getters, and the presenter calls back
 * into the show and set methods to fill in the views. On attach it injects dependencies from the
 * hosting BaseActivity, attaches itself to the presenter, clears its children and has the subclass
 * inflate a layout through bindBanner. Subclasses inflate different layouts, so most view lookups
 * use safe calls and quietly skip views that the current layout lacks.
 */
package com.zalmerix.app.ui.storefinder.banner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.storefinder.SearchStoreFinderActivity
import com.zalmerix.app.ui.storefinder.StoreFinderComponent2
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreOpenStatus
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

abstract class StoreFinderBanner(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), StoreFinderPresenter.StoreFinderView {

    /**
     * Filled by attachPresenter in onAttachedToWindow; being lateinit, any use before the first
     * attach throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: StoreFinderPresenter
    @Inject
    lateinit var abTestManager: AbTestManager

    // Subjects
    protected val refreshEvent = PublishSubject.create<Unit>()
    /**
     * refreshEvent is emitted by resetBanner and by subclasses after inflating a layout with
     * location; switchDistanceEvent is emitted only by refreshDistance, when the current layout
     * already holds opening_time.
     */
    protected val switchDistanceEvent = PublishSubject.create<Unit>()

    // home
    protected val expandedFindAStoreClickEvent = PublishSubject.create<StoreFinderPresenter.LocationStatus>()
    protected val expandedLocateNearMeClickEvent = PublishSubject.create<Unit>()
    protected val homeScreenStoreClickEvent = PublishSubject.create<StoreFinderPresenter.LocationStatus>()
    protected val homeScreenStoreExpansionEvent = PublishSubject.create<ExpandingStoreFinderLayout.ExpansionState>()
    protected val homeScreenFindAnotherStore = PublishSubject.create<Unit>()
    protected val homeScreenStoreDisplayedEvent = PublishSubject.create<StoreFinderPresenter.LocationStatus>()

    // me
    protected val meScreenDisplayedEvent = PublishSubject.create<Unit>()
    protected val meScreenFindAStoreClickEvent = PublishSubject.create<StoreFinderPresenter.LocationStatus>()
    protected val meScreenStoreDetailsClickEvent = PublishSubject.create<Unit>()




    /**
     * Order matters: injection must come before presenter.attachView, and attachView runs before
     * bindBanner. A PublishSubject delivers only to current subscribers, so events emitted inside
     * bindBanner would be lost if nothing were subscribed yet.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachPresenter()
        presenter.attachView(this)
        // Clears any layout left from an earlier attach so that bindBanner does not stack a second
        // inflated layout on top of it.
        removeAllViews()
        bindBanner()
    }

    /**
     * The subjects are never completed, so the same view can be reattached later and pass through
     * injection and attachView again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }



    /**
     * The safe call makes this a no-op when the current layout has no loading_spinner; hideLoading
     * behaves the same way.
     */
    override fun showLoading() {
        findViewById<ProgressBar>(R.id.loading_spinner)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.loading_spinner)?.visibility = View.GONE
    }

    override fun openStoreSearchActivity(navigateTo: FindAStoreNavigation) {
        SearchStoreFinderActivity.start(context, navigateTo)
    }

    override fun onRefreshEvent(): Observable<Unit> {
        return refreshEvent
    }

    override fun onSwitchDistanceEvent(): Observable<Unit> {
        return switchDistanceEvent
    }

    override fun onMeScreenDisplayed(): Observable<Unit> {
        return meScreenDisplayedEvent
    }

    override fun onMeFindAStoreClick(): Observable<StoreFinderPresenter.LocationStatus> {
        return meScreenFindAStoreClickEvent
    }

    override fun onMeStoreDetailsClick(): Observable<Unit> {
        return meScreenStoreDetailsClickEvent
    }

    override fun onExpandedFindAStoreClick(): Observable<StoreFinderPresenter.LocationStatus> {
        return expandedFindAStoreClickEvent
    }

    override fun onExpandedLocateNearMeClick(): Observable<Unit> {
        return expandedLocateNearMeClickEvent
    }

    override fun onHomeScreenStoresClick(): Observable<StoreFinderPresenter.LocationStatus> {
        return homeScreenStoreClickEvent
    }

    override fun onHomeScreenStoreDisplayed(): Observable<StoreFinderPresenter.LocationStatus> {
        return homeScreenStoreDisplayedEvent
    }

    override fun onHomeScreenFindAnotherStore(): Observable<Unit> {
        return homeScreenFindAnotherStore
    }

    override fun onHomeExpansionEvent(): Observable<ExpandingStoreFinderLayout.ExpansionState> {
        return homeScreenStoreExpansionEvent
    }

    override fun showNearestStoreBanner(
        storeInfo: StoreInfo,
        distance: StoreDistance
    ) {
        // This lookup has no safe call, so the current layout is expected to contain
        // store_name_address.
        findViewById<TextView>(R.id.store_name_address).text = storeInfo.name
        setDistanceLabel(storeInfo, distance)
    }

    /**
     * Maps each of the four statuses to a colour and a string; OPEN and OPENING_SOON share
     * light_blue, and only CLOSING_SOON uses red.
     */
    override fun showStoreOpenStatus(status: StoreOpenStatus) {
        findViewById<TextView>(R.id.store_opening_state)?.apply {
            when (status) {
                StoreOpenStatus.OPEN -> {
                    setTextColor(resources.getColor(R.color.light_blue))
                    text = resources.getString(R.string.store_finder_status_open)
                }
                StoreOpenStatus.CLOSED -> {
                    setTextColor(resources.getColor(R.color.warm_grey_two))
                    text = resources.getString(R.string.store_finder_status_closed)
                }
                StoreOpenStatus.OPENING_SOON -> {
                    setTextColor(resources.getColor(R.color.light_blue))
                    text = resources.getString(R.string.store_finder_status_opening_soon)
                }
                StoreOpenStatus.CLOSING_SOON -> {
                    setTextColor(resources.getColor(R.color.red))
                    text = resources.getString(R.string.store_finder_status_closing_soon)
                }
            }
        }
    }

    /**
     * Reveals the store details row and sets the find-another label once the presenter has store
     * data.
     */
    override fun onStoresPopulated() {
        findViewById<View>(R.id.store_details_item)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.find_another_store_label)?.text =
            resources.getString(R.string.store_finder_find_another)
    }

    override fun setOpeningTimes(openingTime: String, closingTime: String) {
        // The hours are cleared only when both strings are empty; if just one is empty, say
        // "09:00" and "", both are still passed into the opening-hours template.
        if (openingTime.isEmpty() && closingTime.isEmpty()) {
            findViewById<TextView>(R.id.store_opening_hours).text = ""
        } else {
            findViewById<TextView>(R.id.store_opening_hours).text =
                resources.getString(R.string.store_finder_opening_hours, openingTime, closingTime)
        }
    }

    /**
     * Shows the expanded banner's spinner; showLocationEnabledBanner hides it again.
     */
    override fun setLocationEnabledLoading() {
        findViewById<View>(R.id.store_finder_banner_expanded_loading_spinner)
            ?.visibility = View.VISIBLE
    }

    /**
     * Swaps the expanded banner from its no-location state to its location state and wires
     * find-store clicks to emit HAS_LOC.
     */
    override fun showLocationEnabledBanner(storeInfo: StoreInfo, distance: StoreDistance) {
        val noLocationElement =
            findViewById<View>(R.id.store_finder_banner_expanded_no_loc)
        val hasLocationElement =
            findViewById<View>(R.id.store_finder_banner_expanded_has_loc)
        val findAnotherStoreButton =
            findViewById<View>(R.id.store_finder_banner_expanded_find_store)
        findViewById<View>(R.id.store_finder_banner_expanded_loading_spinner)
            ?.visibility = View.INVISIBLE
        // INVISIBLE rather than GONE, so the hidden views still keep their space in the layout.
        noLocationElement?.visibility = View.INVISIBLE
        hasLocationElement?.apply {
            visibility = View.VISIBLE
            // The button is looked up on this banner, not inside hasLocationElement; it is wired
            // only when hasLocationElement exists.
            findAnotherStoreButton
                .setOnClickListener { expandedFindAStoreClickEvent.onNext(StoreFinderPresenter.LocationStatus.HAS_LOC) }
        }
    }

    /**
     * Lets the hosting activity pass its permission callback through to the presenter, which this
     * view does not handle itself.
     */
    fun forwardPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        presenter.forwardPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Does nothing without fine-location permission. If the current layout lacks opening_time, the
     * whole banner is rebuilt so bindBanner can choose again; otherwise the presenter is only
     * asked to switch the distance.
     */
    fun refreshDistance() {
        if (!hasLocationPermission()) {
            return
        }

        if (findViewById<TextView>(R.id.opening_time) == null) {
            resetBanner()
        } else {
            switchDistanceEvent.onNext(Unit)
        }
    }

    /**
     * Any value other than MILES falls through to kilometres, using storeInfo.distanceKM in the
     * short kilometre string.
     */
    private fun setDistanceLabel(
        storeInfo: StoreInfo,
        distance: StoreDistance
    ) {
        val distanceLabel = if (distance == StoreDistance.MILES) {
            resources.getString(R.string.more_distance_miles_short, storeInfo.distanceMiles)
        } else {
            resources.getString(
                R.string.more_distance_kilometers_short,
                storeInfo.distanceKM
            )
        }

        findViewById<TextView>(R.id.distance_label)?.text = distanceLabel
    }

    /**
     * Clears, re-inflates, and only then asks for a refresh, so that the data arriving from the
     * presenter lands in the new views.
     */
    private fun resetBanner() {
        removeAllViews()
        bindBanner()
        refreshEvent.onNext(Unit)
    }

    private fun attachPresenter() {
        // The context must be a BaseActivity; any other context throws ClassCastException here.
        val activity = context as BaseActivity
        activity.appComponent.storeFinderComponent(StoreFinderComponent2.StoreFinderModule(activity)).inject(this)
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone yields false.
     */
    protected fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Implementations inflate their layout into this view and wire its clicks to the protected
     * subjects; onAttachedToWindow and resetBanner call it right after removeAllViews.
     */
    abstract fun bindBanner()
}
