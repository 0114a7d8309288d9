/*
 * Describes one step by its start and end points and its polyline.
 */
package com.zalmerix.domain.data.route

data class Step(
    val start_location: LatLon,
    val end_location: LatLon,
    val polyline: Polyline
)
