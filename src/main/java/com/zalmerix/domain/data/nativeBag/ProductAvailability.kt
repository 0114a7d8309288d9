/*
 * Lists the fixed availability states a product can be in.
 */
package com.zalmerix.domain.data.nativeBag

enum class ProductAvailability {
    SIZE_AVAILABLE, OTHER_COLORS_AVAILABLE, OTHER_SIZES_AVAILABLE, OUT_OF_STOCK,
    UNDELIVERBLE
}
