/*
 * Turns raw stock strings into a small fixed set of stock states.
 */
package com.zalmerix.domain.data.nativeBag

enum class StockStatus {
    LOW_STOCK, OUT_OF_STOCK, AVAILABLE, UNKNOWN;

    companion object {
        /**
         * Matches exactly and case-sensitively against Status constants, so "UNDELIVERABLE" or
         * "available" both fall through to UNKNOWN.
         */
        fun from(stock: String): StockStatus {
            return when {
                stock == Status.AVAILABLE_STOCK -> AVAILABLE
                stock == Status.OUT_OF_STOCK -> OUT_OF_STOCK
                stock == Status.LOW_STOCK -> LOW_STOCK
                else -> UNKNOWN
            }
        }
    }
}
