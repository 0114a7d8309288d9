/*
 * Groups order-level fired and potential promotions; either list may be null.
 */
package com.zalmerix.domain.data.nativeBag

data class OrderPromotions(
    val fired: List<FiredPromotion>?,
    val potential: List<PotentialPromotion>?
)
