/*
 * Me-screen banner that inflates a has-location layout when fine-location permission is granted
 * and a no-location layout otherwise. The has-location path emits refreshEvent and
 * meScreenDisplayedEvent, then wires the find-store and store-details clicks. The no-location path
 * wires only a find-store click tagged NO_LOC.
 */
package com.zalmerix.app.ui.storefinder.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tigerspike.newlook.R

class StoreFinderBannerMe(context: Context, attrs: AttributeSet?) :
    StoreFinderBanner(context, attrs) {

    override fun setNoNearbyStore() {
        removeAllViewsInLayout()
        showNoLocationBanner()
    }

    override fun bindBanner() {
        // bindBanner does not clear children itself; it relies on the removeAllViews call made
        // before it in onAttachedToWindow and resetBanner.
        if (hasLocationPermission()) {
            val layout =
                inflate(context, R.layout.store_finder_banner_b_me_has_location, this)
            tag = R.layout.store_finder_banner_b_me_has_location
            // The events are emitted before the click listeners are wired, which is harmless
            // because the listeners only react to later taps.
            refreshEvent.onNext(Unit)
            meScreenDisplayedEvent.onNext(Unit)
            layout.findViewById<TextView>(R.id.find_another_store_label)
                .setOnClickListener {
                    meScreenFindAStoreClickEvent.onNext(StoreFinderPresenter.LocationStatus.HAS_LOC)
                }
            layout.findViewById<ConstraintLayout>(R.id.me_store_details_item)
                .setOnClickListener { meScreenStoreDetailsClickEvent.onNext(Unit) }
        } else {
            showNoLocationBanner()
        }
    }

    /**
     * Public and non-clearing: inflate with this as the root appends to the existing children, so
     * callers clear the view first, as setNoNearbyStore does.
     */
    fun showNoLocationBanner() {
        val layout =
            inflate(context, R.layout.store_finder_banner_b_me_no_location, this)
        tag = R.layout.store_finder_banner_b_me_no_location
        layout.findViewById<TextView>(R.id.find_a_store_label).setOnClickListener {
            meScreenFindAStoreClickEvent.onNext(StoreFinderPresenter.LocationStatus.NO_LOC)
        }
    }
}
