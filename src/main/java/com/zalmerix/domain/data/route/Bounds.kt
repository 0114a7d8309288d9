/*
 * Holds a route's area as its northeast and southwest corner points.
 */
package com.zalmerix.domain.data.route

data class Bounds(
    val northeast: LatLon,
    val southwest: LatLon
)
