/*
 * Fetches routes between two coordinate strings from the directions endpoint in walking, driving
 * or transit mode, sending the stored key on each request. All three modes pass their result
 * through one shared step.
 */
package com.zalmerix.external.repository.directions

import com.zalmerix.domain.data.route.EmptyMapRoute
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.external.api.DirectionsApi
import io.reactivex.Single

class ApiKeyRepository(private val googleMapEndpoint: DirectionsApi,
                       private val apiKey: String) {

    fun walkingDirections(srcLatLon: String, destLatLon: String): Single<MapRoute> =
            googleMapEndpoint.getDirections(srcLatLon, destLatLon, apiKey, "walking", null)
                    .map { mapToMapRoute(it) }

    fun drivingDirections(srcLatLon: String, destLatLon: String): Single<MapRoute> =
            googleMapEndpoint.getDirections(srcLatLon, destLatLon, apiKey, "driving", null)
                    .map { mapToMapRoute(it) }

    /**
     * Transit is the only mode that passes "rail" as the last argument; the other modes pass null.
     */
    fun transitDirections(srcLatLon: String, destLatLon: String): Single<MapRoute> =
            googleMapEndpoint.getDirections(srcLatLon, destLatLon, apiKey, "transit", "rail")
                    .map { mapToMapRoute(it) }

    // A result without any route is turned into an empty route
    private fun mapToMapRoute(route: MapRoute) = if(route.routes.isEmpty()) EmptyMapRoute() else route
}
