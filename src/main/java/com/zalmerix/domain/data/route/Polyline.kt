/*
 * Holds a step's path as one string of points, stored unparsed.
 */
package com.zalmerix.domain.data.route

data class Polyline(
    val points: String
)
