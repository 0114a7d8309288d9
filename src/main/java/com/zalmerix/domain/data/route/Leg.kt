/*
 * Describes one leg by its end points, its duration and its ordered steps.
 */
package com.zalmerix.domain.data.route

data class Leg(
    val start_location: LatLon,
    val end_location: LatLon,
    val duration: Duration,
    val steps: List<Step>
)
