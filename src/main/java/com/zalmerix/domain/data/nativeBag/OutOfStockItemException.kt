/*
 * A CartException that keeps the Cart itself and passes a null cause.
 */
package com.zalmerix.domain.data.nativeBag

class OutOfStockItemException(val cart: Cart, description: String) : CartException(description, null)
