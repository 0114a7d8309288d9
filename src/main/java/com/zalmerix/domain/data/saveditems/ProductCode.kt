package com.zalmerix.domain.data.saveditems

/**
 * Entities that implement this interface provide the backend code they represent.
 */
sealed interface ProductCode {
    /**
     * Sealed, so implementers must share this module and package, allowing exhaustive when.
     */
    val code: String
}
