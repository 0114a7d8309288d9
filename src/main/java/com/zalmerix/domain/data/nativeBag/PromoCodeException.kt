/*
 * A sealed base class for promo-code errors, passing its message and cause straight to
 * ApiException.
 */
package com.zalmerix.domain.data.nativeBag

import com.zalmerix.domain.exception.ApiException

sealed class PromoCodeException(message: String, cause: Throwable) : ApiException(message, cause)
