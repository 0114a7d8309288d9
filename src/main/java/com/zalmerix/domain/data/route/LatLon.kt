/*
 * Holds one geographic point as a latitude and longitude in doubles.
 */
package com.zalmerix.domain.data.route

data class LatLon(
    val lat: Double,
    val lng: Double
)
