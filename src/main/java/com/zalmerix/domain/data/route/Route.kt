/*
 * Describes one route as its bounding corners and its list of legs.
 */
package com.zalmerix.domain.data.route

data class Route(
    val bounds: Bounds,
    val legs: List<Leg>
)
