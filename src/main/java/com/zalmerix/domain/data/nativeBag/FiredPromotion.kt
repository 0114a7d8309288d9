/*
 * A fired promotion: two optional messages, a required category and its saving.
 */
package com.zalmerix.domain.data.nativeBag

data class FiredPromotion(
    val cartTotalMessage: String?,
    val message: String?,
    val category: String,
    val saving: Saving
)
