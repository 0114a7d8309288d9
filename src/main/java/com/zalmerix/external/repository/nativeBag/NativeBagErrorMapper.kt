/*
 * Turns bag HTTP errors into specific domain exceptions by matching the status code first and then
 * a marker text inside the error message. Only 400 and 404 responses are inspected. Any other
 * status, or a message with no known marker, yields null from this mapper.
 */
package com.zalmerix.external.repository.nativeBag

import retrofit2.HttpException
import com.zalmerix.domain.data.nativeBag.CartNotFoundException
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.nativeBag.EntryNotFoundException
import com.zalmerix.domain.data.nativeBag.InvalidProductException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.errors.ExceptionHandler
import com.zalmerix.external.common.NetworkStateMonitor

class NativeBagErrorMapper(networkStateObserver: NetworkStateMonitor) : ExceptionHandler(networkStateObserver) {

    /**
     * Markers are matched as substrings and checked in order, so the first match decides the
     * exception. For example, a 404 whose message contains ENTRY_NOT_FOUND but not CART_NOT_FOUND
     * gives EntryNotFoundException.
     */
    override fun mapException(httpException: HttpException, message: String): ApiException? = when {
        httpException.code() == ERROR_CODE_400 -> when {
            // Checked before the invalid-product marker, so a 400 message containing both markers
            // becomes CartSizeException.
            message.contains(CART_SIZE_ERROR) -> CartSizeException(message, httpException)
            message.contains(INVALID_PRODUCT_CODE_ERROR) -> InvalidProductException(message, httpException)
            else -> null
        }
        httpException.code() == ERROR_CODE_404 -> when {
            // The cart marker takes precedence over the entry marker when a 404 message contains
            // both.
            message.contains(CART_NOT_FOUND_ERROR) -> CartNotFoundException(message, httpException)
            message.contains(ENTRY_NOT_FOUND_ERROR) -> EntryNotFoundException(message, httpException)
            else -> null
        }
        else -> null
    }

    companion object {
        private const val ERROR_CODE_400 = 400
        private const val ERROR_CODE_404 = 404
        private const val CART_SIZE_ERROR = "OVERSIZED_CART"
        private const val CART_NOT_FOUND_ERROR = "CART_NOT_FOUND"
        private const val INVALID_PRODUCT_CODE_ERROR = "INVALID_PRODUCT"
        private const val ENTRY_NOT_FOUND_ERROR = "ENTRY_NOT_FOUND"
    }
}
