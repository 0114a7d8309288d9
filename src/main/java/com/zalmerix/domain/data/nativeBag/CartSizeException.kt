package com.zalmerix.domain.data.nativeBag

/**
 * Second cart failure subclass; its cause must also be non-null.
 */
class CartSizeException(description: String, throwable: Throwable) :
    CartException(description, throwable)
