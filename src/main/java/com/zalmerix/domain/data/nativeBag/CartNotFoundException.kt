package com.zalmerix.domain.data.nativeBag

/**
 * Sealed cart failure subclass that, unlike its parent, requires a non-null cause.
 */
class CartNotFoundException(description: String, throwable: Throwable) :
    CartException(description, throwable)
