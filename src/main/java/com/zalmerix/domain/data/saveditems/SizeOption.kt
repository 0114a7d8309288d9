/*
 * Describes one size by its code, name, purchasable flag and stock status.
 */
package com.zalmerix.domain.data.saveditems

data class SizeOption(val sizeCode: SizeCode, val purchasable: Boolean, val sizeName: SizeName, val status: Status) {
    /**
     * Of these statuses, getFilteredSavedItemSizes keeps only PRE_ORDERABLE, LOW_STOCK and
     * PURCHASABLE.
     */
    enum class Status {
        ITEM_OUT_OF_STOCK,
        PRE_ORDERABLE,
        LOW_STOCK,
        PURCHASABLE,
        UNKNOWN,

    }
}
