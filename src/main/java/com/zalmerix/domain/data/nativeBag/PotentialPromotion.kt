/*
 * A potential promotion: an optional message and a required category string.
 */
package com.zalmerix.domain.data.nativeBag

data class PotentialPromotion(
    val message: String?,
    val category: String
)
