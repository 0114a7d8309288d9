/*
 * Holds raw stock and product status strings, with companion constants for the stock values they
 * may take.
 */
package com.zalmerix.domain.data.nativeBag

data class Status(
    val stock: String,
    val product: String
) {
    companion object {
        val AVAILABLE_STOCK = "AVAILABLE"
        val OUT_OF_STOCK = "OUT_OF_STOCK"
        val LOW_STOCK = "LOW_STOCK"
        val UNDELIVERABLE = "UNDELIVERABLE"

    }
}
