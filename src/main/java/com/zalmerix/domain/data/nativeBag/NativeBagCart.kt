/*
 * Cart extensions that total entry quantities and build a savings total as a negative sum.
 */
package com.zalmerix.domain.data.nativeBag

fun Cart.getTotalNumberOfItems() = entries.sumBy { it.quantity }

fun Cart.getSavingsTotal(): Double {
    var totalSavings = 0.0
    entries.map { entry ->
        entry.promotions?.let {
            if (it.fired != null && it.fired.isNotEmpty()) {
                // Only each entry's last fired promotion counts: fired savings 2.0 then 5.0
                // subtract 5.0.
                totalSavings -= it.fired.last().saving.value
            }
        }
    }

    if (orderPromotions?.fired != null) {
        // Every order-level fired promotion is subtracted, not only the last.
        for (orderPromotion in (orderPromotions?.fired ?: emptyList())) {
            totalSavings -= orderPromotion.saving.value
        }
    }
    // For savings 3.0 and 4.5 this returns -7.5.
    return totalSavings
}
