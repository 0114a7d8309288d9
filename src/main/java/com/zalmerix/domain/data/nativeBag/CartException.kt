/*
 * Sealed root of cart failures; unlike its two subclasses, it accepts a null cause.
 */
package com.zalmerix.domain.data.nativeBag

import com.zalmerix.domain.exception.ApiException

sealed class CartException(description: String, throwable: Throwable?) :
    ApiException(description, throwable)
