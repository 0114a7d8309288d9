/*
 * Request body carrying a product code and new quantity for editing a bag entry.
 */
package com.zalmerix.external.repository.nativeBag

data class EditBagPayload(val code: String, val quantity: Number)
