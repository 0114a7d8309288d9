/*
 * Holds one optional, mutable string for each of gb, de, fr and row.
 */
package com.zalmerix.app.remoteconfig

data class BagReservationMessage(
    var gb: String? = null,
    var de: String? = null,
    var fr: String? = null,
    var row: String? = null
)
