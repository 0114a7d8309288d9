/*
 * Wraps a Google map for store finding. initializeMap binds the map asynchronously, and most other
 * methods do nothing until it has, because they run only while googleMap is set. Store markers are
 * kept with their StoreInfo, so marker taps come back as StoreInfo on a click stream, and the
 * first map load is signalled on a BehaviorSubject. showStoreRoutes stores routes and isolates one
 * store's marker, and drawRoute draws one route by travel mode and pushes its bounds. Camera
 * targets sit on a stack, so callers can return to the bottom entry or reapply the top one.
 */
package com.zalmerix.app.base.ui.components

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.zalmerix.app.util.MapsUtils
import com.zalmerix.domain.data.route.EmptyMapRoute
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreLocation
import com.zalmerix.domain.data.storefinder.StoreSearchBound
import com.tigerspike.newlook.R
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.Stack

class BaseViewHelper  {
    /**
     * Held weakly, so the helper does not keep the fragment alive.
     */
    private var mapFragmentRef: WeakReference<SupportMapFragment>? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set by showStoreRoutes and applied when drawRoute builds polylines.
     */
    private var routeColor: Int = 0
    /**
     * Indexed by travel mode in drawRoute: 0 for walking, 1 for driving and 2 for any other mode.
     */
    private val routes: MutableList<MapRoute> = mutableListOf()
    private val polylines: MutableList<Polyline> = mutableListOf()
    /**
     * Each marker's tag is its store name, which the click listener uses to find the StoreInfo.
     */
    private var storeMarkers: MutableList<Pair<StoreInfo, Marker>> = mutableListOf()

    /**
     * Each entry is a StoreLocation with a zoom, or a StoreSearchBound with a null zoom.
     */
    private val searchLocationStack: Stack<Pair<*, Float?>> = Stack()
    private val markerClickSubject: PublishSubject<StoreInfo> = PublishSubject.create()
    /**
     * Starts false and becomes true once the map has loaded; late subscribers get the latest
     * value.
     */
    private val mapLoadedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Nothing runs until subscription. The fragment reference is dereferenced with !! at that
     * point, so the fragment must still exist. The Completable finishes only when getMapAsync
     * delivers the map.
     */
    fun initializeMap(inputMapFragment: SupportMapFragment): Completable {
        return Completable.create(
                CompletableOnSubscribe { emitter ->
                    mapFragmentRef = WeakReference<SupportMapFragment>(inputMapFragment)
                    val mapFragment = mapFragmentRef!!.get()!!
                    mapFragment.getMapAsync { map ->
                        googleMap = map
                        googleMap?.uiSettings?.isCompassEnabled = false
                        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                        // Stores with the same name share a tag, so the first one added wins.
                        // Returning true consumes the click, which suppresses the map's default
                        // marker behaviour.
                        googleMap?.setOnMarkerClickListener { marker ->
                            val entry = storeMarkers.find { it.second.tag == marker.tag }
                            if (entry != null) {
                                markerClickSubject.onNext(entry.first)
                            }
                            true
                        }
                        // The callback removes itself after the first load, so true is emitted
                        // once.
                        googleMap?.setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback {
                            mapLoadedSubject.onNext(true)
                            googleMap?.setOnMapLoadedCallback(null as GoogleMap.OnMapLoadedCallback?)
                        })
                        emitter.onComplete()
                    }
                })
    }


    /**
     * Silently ignored when the map is not ready.
     */
    fun addStoreMarker(storeInfo: StoreInfo, latitude: Double, longitude: Double, drawableResId: Int) {
        googleMap?.let { map ->
            val marker = map.addMarker(
                    MarkerOptions()
                            .position(LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(drawableResId))
            )
            marker.tag = storeInfo.name
            marker.title = storeInfo.name
            storeMarkers.add(Pair(storeInfo, marker))
        }
    }

    fun showStoreRoutes(storeInfo: StoreInfo, newMapRoutes: List<MapRoute>, newRouteColor: Int) {
        routeColor = newRouteColor
        searchLocationStack.empty()
        // Routes are replaced only when the map is ready. Only the marker whose store name matches
        // stays visible, and if none matches, a filled pin is added for the store.
        googleMap?.run {
            routes.clear()
            routes.addAll(newMapRoutes)
            var markerFound = false
            storeMarkers.forEach {
                if (it.first.name == storeInfo.name) {
                    it.second.isVisible = true
                    markerFound = true
                } else {
                    it.second.isVisible = false
                }
            }
            if (!markerFound) {
                addStoreMarker(storeInfo, storeInfo.latitude, storeInfo.longitude, R.drawable.pin_filled)
            }
        }
    }

    /**
     * Returns false in three cases: the map is not ready, the mode's index is past the stored
     * routes, or the route is an EmptyMapRoute. In the last case the old polylines have already
     * been removed. For example, with two stored routes, any mode other than walking or driving
     * maps to index 2 and returns false.
     */
    fun drawRoute(travelMode: TravelMode): Boolean {
        googleMap?.let { map ->
            val mapIndex = when (travelMode) {
                TravelMode.WALKING -> 0
                TravelMode.DRIVING -> 1
                else -> 2
            }
            if (mapIndex < routes.size) {
                val route = routes[mapIndex]
                polylines.forEach { it.remove() }
                polylines.clear()
                when (route) {
                    is EmptyMapRoute -> return false
                    else -> { }
                }

                // Draw directions
                val routeList = ArrayList<List<LatLng>>()
                // Only the first route's first leg is drawn, with one decoded polyline per step.
                route.routes[0].legs[0].steps.forEach { leg ->
                    routeList.add(MapsUtils.decode(leg.polyline.points))
                }

                for (i in routeList.indices) {
                    val polylineOptions = PolylineOptions().apply {
                        addAll(routeList[i])
                        color(routeColor)
                    }
                    polylines.add(map.addPolyline(polylineOptions))
                }

                val northEast = route.routes[0].bounds.northeast
                val southWest = route.routes[0].bounds.southwest
                // Pushed without clearing, so each drawn route stacks above earlier camera targets
                // and animates to its bounds.
                pushSearchBounds(
                        StoreSearchBound(
                                StoreLocation(northEast.lat, northEast.lng),
                                StoreLocation(southWest.lat, southWest.lng)),
                        false)

                return true
            }
        }
        return false
    }

    /**
     * Pops down to the bottom entry, keeps it, and animates back to it.
     */
    fun resetSearchLocation() {
        if (searchLocationStack.isEmpty()) {
            return
        }
        googleMap?.run {
            while (searchLocationStack.size > 1) {
                searchLocationStack.pop()
            }
            moveCameraToSearchLocation(searchLocationStack.peek(), true)
        }
    }

    /**
     * Re-animates to the top entry without changing the stack.
     */
    fun reapplyCurrentSearchLocation() {
        if (searchLocationStack.isEmpty()) {
            return
        }
        googleMap?.run {
            moveCameraToSearchLocation(searchLocationStack.peek(), true)
        }
    }

    fun enableMyLocation() {
        googleMap?.isMyLocationEnabled = true
    }

    /**
     * Works even before the map is ready. The polylines leave the map but stay in the list until
     * drawRoute clears it.
     */
    fun resetMarkerStates() {
        polylines.forEach { it.remove() }
        storeMarkers.forEach {
            it.second.isVisible = true
        }
    }

    fun getMarkerClickStream(): Observable<StoreInfo> = markerClickSubject

    fun getMapLoadedStream(): Observable<Boolean> = mapLoadedSubject

    /**
     * Only when the map is ready; otherwise both the markers and the list are kept.
     */
    fun clearStoreMarkers() {
        googleMap?.run {
            storeMarkers.forEach {
                it.second.remove()
            }
            storeMarkers.clear()
        }
    }

    /**
     * StoreLocation entries always animate and ignore the animate flag. Their zoom cast relies on
     * pushSearchLocation storing a zoom. Bounds use 80 px padding, and they animate or jump
     * according to the flag.
     */
    private fun moveCameraToSearchLocation(pair: Pair<*, Float?>, animate: Boolean) {
        when (val location = pair.first) {
            is StoreLocation -> {
                googleMap?.run {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude), pair.second as Float))
                }
            }
            is StoreSearchBound -> {
                val bounds: LatLngBounds = LatLngBounds(
                        LatLng(location.southwest.latitude, location.southwest.longitude),
                        LatLng(location.northeast.latitude, location.northeast.longitude))

                if (animate) {
                    googleMap?.run {
                        animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
                    }
                } else {
                    googleMap?.run {
                        moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
                    }
                }
            }
        }
    }

    /**
     * Passing true for clearStack makes this bound the new bottom entry, the one
     * resetSearchLocation returns to.
     */
    fun pushSearchBounds(storeSearchBound: StoreSearchBound, clearStack: Boolean) {
        googleMap?.run {
            if (clearStack) {
                searchLocationStack.clear()
            }
            searchLocationStack.push(Pair(storeSearchBound, null))
            moveCameraToSearchLocation(searchLocationStack.peek(), true)
        }
    }

    /**
     * Pushes like pushSearchBounds, but it jumps without animation and with 10 px padding instead
     * of going through moveCameraToSearchLocation.
     */
    fun pushAndAnimateBounds(store: StoreSearchBound) {
        googleMap?.run {
            searchLocationStack.push(Pair(store, null))
            val location: StoreLocation = store.northeast
            val location1: StoreLocation = store.southwest
            moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(
                    LatLng(location1.latitude, location1.longitude),
                    LatLng(location.latitude, location.longitude)), 10))
        }
    }

    /**
     * The zoom is stored with the point, so reset and reapply return to the same zoom.
     */
    fun pushSearchLocation(latitude: Double, longitude: Double, zoom: Float) {
        googleMap?.run {
            searchLocationStack.push(Pair(StoreLocation(latitude, longitude), zoom))
            moveCameraToSearchLocation(searchLocationStack.peek(), true)
        }
    }
}
