/*
 * Wraps the store map as a FrameLayout that hands store lists, routes, travel-mode changes and
 * camera moves to a BaseViewHelper, and passes on the helper's marker-click and map-loaded
 * streams. The header's right button runs in one of two modes, close or back. Each mode switch
 * disposes the previous click subscription before subscribing again, so only one handler reacts to
 * a tap. Close taps call onCloseRequested on the listener. Back taps go through goBack, which
 * returns the view to close mode, resets the helper's marker and search-location state and then
 * calls onMapBack.
 */
package com.zalmerix.app.ui.storefinder

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.base.ui.components.BaseViewHelper
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreLocation
import com.zalmerix.domain.data.storefinder.StoreSearchBound
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class SearchStoreFinderMapView : FrameLayout {
  constructor(context: Context, attSet: AttributeSet) : super(context, attSet)

  private val mapHelper = BaseViewHelper()

  /**
   * Stays null until setListener is called; any close or back event before then reaches no
   * listener because every call goes through the safe call operator.
   */
  private var listener : MapListener? = null

  interface MapListener {
    fun onMapBack()
    fun onCloseRequested()
  }

  /**
   * Holds the header button's current click subscription; showCloseButton and showBackButton each
   * replace it after disposing the old one.
   */
  private var clickDisposable : Disposable? = null

  override fun onFinishInflate() {
    super.onFinishInflate()

    // The locate button only asks the helper to re-apply the current search location; it does not
    // change the header mode or the markers.
    RxView.clicks(findViewById<FloatingActionButton>(R.id.btn_locate)).subscribe {
      mapHelper.reapplyCurrentSearchLocation()
    }

    // After inflation the header always starts in close mode.
    showCloseButton()
  }

  private fun showCloseButton() {
    // Without this dispose, a tap would fire both the old handler and the new one, for example
    // closing and going back at once.
    clickDisposable?.dispose()

    findViewById<FrameLayout>(R.id.view_result_container).isVisible = true
    findViewById<ImageView>(R.id.view_header_button_right).setImageResource(R.drawable.ic_close)
    findViewById<ImageView>(R.id.view_header_button_right).contentDescription = context.getString(R.string.accessibility_store_finder_close_button)
    clickDisposable = findViewById<ImageView>(R.id.view_header_button_right).clicks().subscribe({
      listener?.onCloseRequested()
    })
  }

  fun showRoute(storeInfo: StoreInfo, newMapRoutes: List<MapRoute>, i: Int) {
    mapHelper.showStoreRoutes(storeInfo,newMapRoutes,i)

  }

  fun selectTravelMode(travelMode: TravelMode): Boolean {
    return mapHelper.drawRoute(travelMode)
  }

  /**
   * Switches the header to back mode; a tap then runs goBack, which in turn restores close mode.
   */
  fun showBackButton() {
    clickDisposable?.dispose()

    findViewById<FrameLayout>(R.id.view_result_container).isVisible = true
    findViewById<ImageView>(R.id.view_header_button_right).setImageResource(R.drawable.ic_button_back)
    findViewById<ImageView>(R.id.view_header_button_right).contentDescription = context.getString(R.string.accessibility_store_finder_back_button)
    clickDisposable = findViewById<ImageView>(R.id.view_header_button_right).clicks().subscribe({
      goBack()
    })
  }

  /**
   * Close mode is restored before the helper state is reset, so the listener sees a header already
   * in close mode when onMapBack runs.
   */
  fun goBack() {
    showCloseButton()
    mapHelper.resetMarkerStates()
    mapHelper.resetSearchLocation()
    listener?.onMapBack()
  }

  fun attachMapFragment(mapFragment: SupportMapFragment): io.reactivex.Completable {
    return mapHelper.initializeMap(mapFragment)
  }

  fun setListener(listener: MapListener) {
    this.listener = listener
  }

  /**
   * Markers are cleared first so repeated searches replace the pins instead of stacking them; each
   * store is pinned at its own latitude and longitude, and the search bounds are pushed only after
   * every marker is added.
   */
  fun showStores(items: List<StoreInfo>, bounds: StoreSearchBound) {
    mapHelper.clearStoreMarkers()
    items.forEach {
      mapHelper.addStoreMarker(it, it.latitude, it.longitude, R.drawable.pin_filled)
    }
    mapHelper.pushSearchBounds(bounds, true)
  }

  /**
   * My-location is enabled even when location is null; only a non-null location moves the camera,
   * at a fixed zoom of 15.
   */
  fun centerOnLocation(location: Location?) {
    mapHelper.enableMyLocation()
    if (location != null) {
      mapHelper.pushSearchLocation(location.latitude, location.longitude, 15f)
    }
  }

  fun moveCamera(latitude: Double, longitude: Double, newZoom: Float) {
    mapHelper.pushSearchLocation(latitude, longitude, newZoom)
  }

  fun observeStoreSelection(): Observable<StoreInfo> {
    return mapHelper.getMarkerClickStream()
  }

  fun showDefaultBounds() {
    // Uses fixed corner coordinates rather than any search result, so the camera goes to the same
    // bounds on every call.
    mapHelper.pushAndAnimateBounds(StoreSearchBound(StoreLocation(55.898611, 8.274523), StoreLocation(47.938139, -6.325250)))
  }

  fun observeCameraIdle(): Observable<Boolean> {
    return mapHelper.getMapLoadedStream()
  }

  fun setButtonVisible(visible: Boolean) {
    // GONE removes the button from layout entirely instead of only hiding it.
    findViewById<FloatingActionButton>(R.id.btn_locate).visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun showResultsPanel() {
    findViewById<FrameLayout>(R.id.view_result_container).isVisible = true
  }

  fun hideResultsPanel() {
    findViewById<FrameLayout>(R.id.view_result_container).isVisible = false
  }
}
