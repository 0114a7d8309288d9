/*
 * Turns the store finder banner's taps into events that a presenter can observe. bindBanner
 * inflates the expanded layout into this view and wires three tap targets, each pushing a fixed
 * value into an event stream inherited from StoreFinderBanner. setNoNearbyStore switches to the
 * no-store state by showing its layout, silencing the home store tap and hiding the loading
 * indicator.
 */
package com.zalmerix.app.ui.storefinder.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.app.ui.storefinder.banner.StoreFinderPresenter.LocationStatus.HAS_LOC
import com.zalmerix.app.ui.storefinder.banner.StoreFinderPresenter.LocationStatus.NO_LOC
import com.tigerspike.newlook.R

class StoreFinderBannerView
constructor(context: Context, attrs: AttributeSet? = null) : StoreFinderBanner(context, attrs) {

    init {
        // ViewGroups skip onDraw by default; clearing this flag lets this banner's drawing code
        // run.
        this.setWillNotDraw(false)
    }

    // Replacing the home store listener with a no-op stops the HAS_LOC tap that bindBanner wired,
    // so a banner with no nearby store does not emit store clicks.
    override fun setNoNearbyStore() {
        findViewById<ConstraintLayout>(R.id.noNearbyStoreLayout)
                .visibility = ConstraintLayout.VISIBLE

        findViewById<ConstraintLayout>(R.id.homeStoreLayout)
                .setOnClickListener {
                    //Do nothing
                }

        hideLoading()
    }

    override fun bindBanner() {
        // With a non-null root, View.inflate attaches the layout and returns that root, so view is
        // this banner itself and the next line makes the whole banner fully transparent.
        val view = View.inflate(context, R.layout.store_finder_banner_expanded, this)
        view.alpha = 0f
        view.findViewById<ConstraintLayout>(R.id.expandedFindAStoreLayout)
                .setOnClickListener(this::emitExpandedFindAStoreClick)

        view.findViewById<ConstraintLayout>(R.id.expandedLocateNearMeLayout)
                .setOnClickListener(this::emitExpandedLocateNearMeClick)

        view.findViewById<ConstraintLayout>(R.id.homeStoreLayout)
                .setOnClickListener(this::emitHomeScreenStoreClick)
    }

    private fun emitExpandedFindAStoreClick(v: View) {
        // Always sends NO_LOC, so the presenter routes this tap to the no-location search.
        expandedFindAStoreClickEvent.onNext(NO_LOC)
    }

    private fun emitExpandedLocateNearMeClick(view: View) {
        expandedLocateNearMeClickEvent.onNext(Unit)
    }

    private fun emitHomeScreenStoreClick(view: View) {
        // Always sends HAS_LOC, which the presenter turns into a store details navigation.
        homeScreenStoreClickEvent.onNext(HAS_LOC)
    }

}
