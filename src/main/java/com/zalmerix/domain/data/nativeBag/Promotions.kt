/*
 * Separates promotions that have fired from potential ones, each as its own list.
 */
package com.zalmerix.domain.data.nativeBag

data class Promotions(
    val fired: List<FiredPromotion>,
    val potential: List<PotentialPromotion>
)
