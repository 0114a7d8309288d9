/*
 * Lists the three ways of travel: walking, driving and transport.
 */
package com.zalmerix.domain.data.route

enum class TravelMode {
    WALKING,
    DRIVING,
    TRANSPORT
}
