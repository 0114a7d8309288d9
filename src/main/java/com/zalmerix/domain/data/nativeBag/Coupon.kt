package com.zalmerix.domain.data.nativeBag

/**
 * Coupon code with an optional message; as a data class it compares both fields for equality.
 */
data class Coupon(
    val couponCode: String,
    val appliedMessage: String?
)
