/*
 * A PromoCodeException subtype for coupons, carrying a description and the cause.
 */
package com.zalmerix.domain.data.nativeBag

class InvalidCouponException(description: String, throwable: Throwable) : PromoCodeException(description, throwable)
