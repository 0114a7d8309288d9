/*
 * Request body carrying the coupon code to add to the cart.
 */
package com.zalmerix.external.repository.promocode

data class AddCouponPayload(
        val couponCode: String)
