/*
 * Describes one bag entry change as Gson maps it, and turns a raw status string into a
 * ModificationStatus value.
 */
package com.zalmerix.data.bag

import com.google.gson.annotations.SerializedName

data class Modification(
    @SerializedName("quantityChange")
    val quantityChange: Int,
    @SerializedName("code")
    val code: String,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("entryId")
    val entryId: String,
    @SerializedName("status")
    val status: String
) {
    companion object {
        /**
         * Exact, case-sensitive match: noStock maps to OUT_OF_STOCK, and any unlisted string, such
         * as "LowStock", falls to UNKNOWN rather than throwing.
         */
        fun from(status: String): ModificationStatus {
            return when (status) {
                "lowStock" -> ModificationStatus.LOW_STOCK
                "undeliverable" -> ModificationStatus.UNDELIVERABLE
                "noStock" -> ModificationStatus.OUT_OF_STOCK
                "unavailable" -> ModificationStatus.UNAVAILABLE
                "success" -> ModificationStatus.SUCCESS
                else -> ModificationStatus.UNKNOWN
            }
        }
    }
}
