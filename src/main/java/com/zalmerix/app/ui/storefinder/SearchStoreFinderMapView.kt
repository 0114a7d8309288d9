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
import com.zalmerix.app.ViewIds
import com.zalmerix.app.base.ui.components.BaseViewHelper
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreLocation
import com.zalmerix.domain.data.storefinder.StoreSearchBound
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Map panel with a header right button that switches between close and back modes, a locate
 * button, and store pins and routes drawn through mapHelper.
 */
class SearchStoreFinderMapView : FrameLayout {
  constructor(context: Context, attSet: AttributeSet) : super(context, attSet)

  private val mapHelper = BaseViewHelper()

  private var listener : MapListener? = null

  interface MapListener {
    fun onMapBack()
    fun onLocateRequested()
  }

  private var clickDisposable : Disposable? = null

  override fun onFinishInflate() {
    super.onFinishInflate()

    // The locate button is wired once at inflation; clickDisposable tracks only the shared header
    // right button.
    RxView.clicks(findViewById<FloatingActionButton>(ViewIds.Id.BTN_LOCATE)).subscribe {
      mapHelper.centerOnCurrentLocation()
    }

    // The header starts in close mode with the results panel visible.
    showCloseButton()
  }

  /**
   * Close and back modes share the header right button, so the previous subscription is disposed
   * first to keep exactly one click handler on it.
   */
  private fun showCloseButton() {
    clickDisposable?.dispose()

    findViewById<FrameLayout>(ViewIds.Id.VIEW_RESULT_CONTAINER).isVisible = true
    findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).setImageResource(R.drawable.ic_close)
    findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).contentDescription = context.getString(R.string.accessibility_store_finder_close_button)
    clickDisposable = findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).clicks().subscribe({
      listener?.onLocateRequested()
    })
  }

  fun showRoute(storeInfo: StoreInfo, newMapRoutes: List<MapRoute>, i: Int) {
    mapHelper.showRoute(storeInfo,newMapRoutes,i)

  }

  fun selectTravelMode(travelMode: TravelMode): Boolean {
    return mapHelper.selectTravelMode(travelMode)
  }

  fun showBackButton() {
    clickDisposable?.dispose()

    findViewById<FrameLayout>(ViewIds.Id.VIEW_RESULT_CONTAINER).isVisible = true
    findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).setImageResource(R.drawable.ic_button_back)
    findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).contentDescription = context.getString(R.string.accessibility_store_finder_back_button)
    clickDisposable = findViewById<ImageView>(ViewIds.Id.VIEW_HEADER_BUTTON_RIGHT).clicks().subscribe({
      goBack()
    })
  }

  /**
   * Close mode is restored before routes and map are cleared, and the listener is told last, once
   * the map has been reset.
   */
  fun goBack() {
    showCloseButton()
    mapHelper.resetRoutes()
    mapHelper.resetMap()
    listener?.onMapBack()
  }

  fun attachMapFragment(mapFragment: SupportMapFragment): io.reactivex.b {
    return mapHelper.attachMapFragment(mapFragment)
  }

  fun setListener(listener: MapListener) {
    this.listener = listener
  }

  /**
   * Old pins are removed first so repeated searches don't pile up. The camera fits the given
   * bounds rather than the pins, so an empty list still moves the camera.
   */
  fun showStores(items: List<StoreInfo>, bounds: StoreSearchBound) {
    mapHelper.clearStores()
    items.forEach {
      mapHelper.showStore(it, it.latitude, it.longitude, R.drawable.pin_filled)
    }
    mapHelper.centerToStores(bounds, true)
  }

  /**
   * My-location is enabled even for a null location; the camera moves, at zoom 15, only when a
   * location is given.
   */
  fun centerOnLocation(location: Location?) {
    mapHelper.enableMyLocation()
    if (location != null) {
      mapHelper.moveCamera(location.latitude, location.longitude, 15f)
    }
  }

  fun moveCamera(latitude: Double, longitude: Double, newZoom: Float) {
    mapHelper.moveCamera(latitude, longitude, newZoom)
  }

  fun observeStoreSelection(): Observable<StoreInfo> {
    return mapHelper.observeStoreClicks()
  }

  fun showDefaultBounds() {
    // Always the same fixed bounds, independent of any search result or current location.
    mapHelper.showBounds(StoreSearchBound(StoreLocation(55.898611, 8.274523), StoreLocation(47.938139, -6.325250)))
  }

  fun observeCameraIdle(): Observable<Boolean> {
    return mapHelper.observeCameraIdle()
  }

  fun setButtonVisible(visible: Boolean) {
    findViewById<FloatingActionButton>(ViewIds.Id.BTN_LOCATE).visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun showResultsPanel() {
    findViewById<FrameLayout>(ViewIds.Id.VIEW_RESULT_CONTAINER).isVisible = true
  }

  fun hideResultsPanel() {
    findViewById<FrameLayout>(ViewIds.Id.VIEW_RESULT_CONTAINER).isVisible = false
  }
}
