/*
 * Holds a cart snapshot and answers stock and promotion questions about its entries.
 * getFilteredCart builds a new cart in which every entry's product keeps only sizes that are
 * purchasable and in available or low stock. It does this by copying each entry, then its product,
 * then each variant. Each entry's selected size display name is read from the unfiltered product,
 * so it survives even when that size is filtered away. No method changes this cart.
 */
package com.zalmerix.domain.data.nativeBag

import java.util.Date

data class Cart(
    val code: String,
    val token: String,
    val modifiedTime: Date,
    val entries: List<Entry>,
    val totalPrice: TotalPrice,
    val orderPromotions: OrderPromotions?,
    val subTotal: SubTotal,
    val totalSavings: TotalSavings?,
    val coupons: List<Coupon>
) {
    /**
     * True when no entry is both in stock and free of an other-colors or other-sizes flag. An
     * in-stock entry flagged OTHER_SIZES_AVAILABLE therefore counts as unavailable, and an empty
     * cart gives true.
     */
    fun hasAllItemsOutOfStock(): Boolean {
        return (this.entries.firstOrNull {
            !it.isOutOfStock && it.productAvailability != ProductAvailability.OTHER_COLORS_AVAILABLE && it.productAvailability != ProductAvailability.OTHER_SIZES_AVAILABLE
        } == null)
    }

    fun hasOutOfStockItems(): Boolean {
        return (this.entries.any { it.isOutOfStock })
    }

    fun getEntry(entryId: String): Entry? {
        return this.entries.firstOrNull { it.entryId == entryId }
    }

    fun hasDeliveryPassApplied(): Boolean {
        // Matches the text case-insensitively anywhere in each fired promotion's message. Null
        // messages are skipped, and null promotions or a null fired list give false.
        this.orderPromotions?.fired?.let { promotions ->
            promotions.forEach { promotion: FiredPromotion ->
                promotion.cartTotalMessage?.let { cartTotalMessage ->
                    if (cartTotalMessage.contains("Delivery pass applied", true)) {
                        return true
                    }
                } ?: return@forEach
            }
        }
        return false
    }

    private fun getSelectedSizeDisplayName(product: Product, sizeProductCode: String?): String? {
        var selectedSizeDisplayName: String? = null
        val productVariants = product.variants
        // Scans every variant without stopping, so if two variants hold the same size code, the
        // later variant's name wins. No match gives null.
        productVariants.forEach { variant ->
            val size = variant.sizes.firstOrNull { size ->
                size.sizeProductCode == sizeProductCode
            }
            if (size != null) {
                selectedSizeDisplayName = size.sizeDisplayName
            }
        }
        return selectedSizeDisplayName
    }

    private fun getFilteredProductVariantSizes(productVariant: Variant): Variant {
        // A variant whose sizes all fail the check stays in the list with an empty sizes list.
        return productVariant.copy(sizes = productVariant.sizes.filter { size ->
            size.purchasable && listOf(
                Status.AVAILABLE_STOCK,
                Status.LOW_STOCK
            ).contains(size.stock)
        })
    }

    private fun getFilteredProductVariantsList(productVariants: List<Variant>): List<Variant> {
        return productVariants.map { variant -> getFilteredProductVariantSizes(variant) }
    }

    private fun getFilteredProduct(product: Product): Product {
        return product.copy(variants = getFilteredProductVariantsList(product.variants))
    }

    private fun getFilteredEntry(entry: Entry): Entry {
        return entry.copy(
            product = getFilteredProduct(entry.product),
            selectedSizeDisplayName = getSelectedSizeDisplayName(
                entry.product,
                entry.selectedSizeProductCode
            )
        )
    }

    private fun getFilteredEntriesList(entries: List<Entry>): List<Entry> {
        return entries.map { entry -> getFilteredEntry(entry) }
    }

    fun getFilteredCart(): Cart {
        return this.copy(entries = getFilteredEntriesList(this.entries))
    }

}
