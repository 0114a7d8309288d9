/*
 * Turns coupon-related HTTP failures into domain exceptions by checking the status code first and
 * then looking for a token in the error message. It plugs into ExceptionHandler by overriding
 * mapException, and PromoCodeRepository passes its errors through it.
 */
package com.zalmerix.external.repository.promocode

import retrofit2.HttpException
import com.zalmerix.domain.data.nativeBag.CartNotFoundException
import com.zalmerix.domain.data.nativeBag.InvalidCouponException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class PromoCodeErrorMapper(networkStateObserver: NetworkStateMonitor) :
        ExceptionHandler(networkStateObserver) {

    companion object {
        private const val ERROR_CODE_400 = 400
        private const val ERROR_CODE_404 = 404
        private const val INVALID_COUPON_ERROR = "INVALID_CODE"
        /**
         * Holds the same token as INVALID_COUPON_ERROR, so a 400 and a 404 both match on one
         * message string.
         */
        private const val COUPON_NOT_FOUND = "INVALID_CODE"
        private const val CART_NOT_FOUND = "CART_NOT_FOUND"
    }

    override fun mapException(httpException: HttpException, message: String): ApiException? {
        return when (httpException.code()) {
            ERROR_CODE_400 -> {
                when {
                    message.contains(INVALID_COUPON_ERROR) -> {
                        InvalidCouponException(message, httpException)
                    }
                    else -> {
                        null
                    }
                }
            }
            ERROR_CODE_404 -> {
                when {
                    // The cart check runs before the coupon check, so a 404 message that holds
                    // both CART_NOT_FOUND and INVALID_CODE yields CartNotFoundException.
                    message.contains(CART_NOT_FOUND) -> {
                        CartNotFoundException(message, httpException)
                    }
                    message.contains(COUPON_NOT_FOUND) -> {
                        InvalidCouponException(message, httpException)
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                // Any status other than 400 or 404 returns null, and so does any unmatched message
                // in the branches above.
                null
            }
        }
    }
}
