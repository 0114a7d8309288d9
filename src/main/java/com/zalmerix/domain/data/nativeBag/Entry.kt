package com.zalmerix.domain.data.nativeBag

/**
 * @param entryId Identifier for a particular entry in the cart.
 * @param quantity The number of entries
 * @param status Whether product has status of deliverable or undeliverable.
 * @param product Represents needed information about a product in the cart
 * @param selectedSizeDisplayName Display name representing size
 * @param selectedSizeProductCode Product code for size
 * @param selectedColourProductCode Product code for colour
 * @param price Price of the entry
 * @param promotions Promotions fired for, or potentially applicable to, the entry
 */

data class Entry(
    val entryId: String,
    val status: Status,
    val product: Product,
    var selectedSizeDisplayName: String?,
    val selectedSizeProductCode: String,
    val selectedColourProductCode: String,
    val quantity: Int,
    val price: Price?,
    val promotions: Promotions?
) {
    /**
     * Only the first potential promotion is read; an empty string is returned if its message is
     * null or empty, even when later ones have text.
     */
    val potentialPromotionalMessage: String get() {
        if (promotions != null && promotions.potential != null && promotions.potential.isNotEmpty()) {
            val firstItem = promotions.potential.firstOrNull()
            val firstMessage = firstItem?.message ?: ""
            if (firstMessage.isNotEmpty()) {
                return firstMessage
            }
        }
        return ""
    }

    /**
     * Same rule as the potential message, applied to the first fired promotion.
     */
    val firedPromotionMessage: String get() {
        if (promotions != null && promotions.fired != null && promotions.fired.isNotEmpty()) {
            val firstItem = promotions.fired.firstOrNull()
            val firstMessage = firstItem?.message ?: ""
            if (firstMessage.isNotEmpty()) {
                return firstMessage
            }
        }
        return ""
    }

    val isOutOfStock: Boolean
        get() = productAvailability == ProductAvailability.OUT_OF_STOCK

    /**
     * Decided by colour product code alone, whatever the size or product.
     */
    val isDeliveryPass: Boolean
        get() = selectedColourProductCode == "513000699"

    val selectedVariant: Variant? get() {
        return product.variants.firstOrNull { it.colourProductCode == selectedColourProductCode }
    }

    /**
     * Null when no variant has the selected colour or that variant lacks the selected size.
     */
    val selectedSizeVariant: Size? get() {
        selectedVariant?.let { return it.sizes.firstOrNull { it.sizeProductCode == selectedSizeProductCode } }
        return null
    }

    fun getVariantWithColourProductCode(colourCode: String): Variant? {
        return product.variants.firstOrNull { it.colourProductCode == colourCode }
    }

    /**
     * Order matters: undeliverable wins over any stock state.
     */
    val productAvailability: ProductAvailability
        get() = when {
            status.product == Status.UNDELIVERABLE -> {
                ProductAvailability.UNDELIVERBLE
            }
            // A missing size variant counts the same as out of stock.
            selectedSizeVariant.let { it == null || StockStatus.from(it.stock) == StockStatus.OUT_OF_STOCK } -> {
                // Other sizes in the same colour are preferred over other colours.
                selectedVariant?.sizes?.firstOrNull { StockStatus.from(it.stock) != StockStatus.OUT_OF_STOCK }?.let {
                    ProductAvailability.OTHER_SIZES_AVAILABLE
                } ?: product.variants.firstOrNull {
                    // The selected variant is excluded, so only a different colour counts.
                    it.sizes.firstOrNull { StockStatus.from(it.stock) != StockStatus.OUT_OF_STOCK } != null && it != selectedVariant
                }?.let {
                    ProductAvailability.OTHER_COLORS_AVAILABLE
                } ?: ProductAvailability.OUT_OF_STOCK
            }
            else -> {
                ProductAvailability.SIZE_AVAILABLE
            }
        }
}
