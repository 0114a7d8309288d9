/*
 * Homepage banner that picks between a no-location layout and a has-location layout. If the PLP
 * header A/B variant is STATIC, the no-location layout is shown whatever the permission state.
 * Each layout sends its clicks to the home-screen subjects and emits a displayed event tagged with
 * its LocationStatus; the has-location layout also emits refreshEvent to request store data.
 */
package com.zalmerix.app.ui.storefinder.banner

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.app.base.ui.components.AbTestVariant
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout
import com.tigerspike.newlook.R

class StoreFinderBannerHomepage(context: Context, attrs: AttributeSet?) :
    StoreFinderBanner(context, attrs) {

    override fun setNoNearbyStore() {
        // removeAllViewsInLayout clears the children without requesting a layout pass before the
        // replacement layout is inflated.
        removeAllViewsInLayout()
        showNoLocationLayout()
    }

    override fun bindBanner() {
        removeAllViewsInLayout()
        if (abTestManager.getPlpHeaderStyle() == AbTestVariant.STATIC) {
            showNoLocationLayout()
        } else if (hasLocationPermission()) {
            showHasLocationLayout()
        } else {
            showNoLocationLayout()
        }
    }

    /**
     * Lets the enclosing expanding layout report expand or collapse changes to the presenter
     * through the homepage expansion subject.
     */
    fun setExpansionState(state: ExpandingStoreFinderLayout.ExpansionState) {
        homeScreenStoreExpansionEvent.onNext(state)
    }

    private fun showNoLocationLayout() {
        val layout =
            inflate(context, R.layout.store_finder_banner_b_homepage_no_location, this)
        // The view's tag records which layout resource is currently inflated.
        tag = R.layout.store_finder_banner_b_homepage_no_location
        layout
            .findViewById<ConstraintLayout>(R.id.find_a_store)
            .setOnClickListener { homeScreenStoreClickEvent.onNext(StoreFinderPresenter.LocationStatus.NO_LOC) }
        homeScreenStoreDisplayedEvent.onNext(StoreFinderPresenter.LocationStatus.NO_LOC)
    }

    private fun showHasLocationLayout() {
        val layout =
            inflate(context, R.layout.store_finder_banner_b_homepage_has_location, this)
        tag = R.layout.store_finder_banner_b_homepage_has_location
        layout.findViewById<ConstraintLayout>(R.id.find_another_store)
            .setOnClickListener { homeScreenFindAnotherStore.onNext(Unit) }
        layout.findViewById<ConstraintLayout>(R.id.store_details_item)
            .setOnClickListener {
                homeScreenStoreClickEvent.onNext(StoreFinderPresenter.LocationStatus.HAS_LOC)
            }
        homeScreenStoreDisplayedEvent.onNext(StoreFinderPresenter.LocationStatus.HAS_LOC)
        // Emitted last, after the click listeners are wired and the displayed event has been sent.
        refreshEvent.onNext(Unit)
    }
}
