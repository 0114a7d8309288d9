/*
 * Request body carrying a product code and quantity for adding to the bag.
 */
package com.zalmerix.external.repository.nativeBag

data class AddToBagPayload(val code: String, val quantity: Number)
