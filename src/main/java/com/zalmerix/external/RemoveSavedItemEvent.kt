/*
 * Request to remove a saved item by product code; RemoveSavedItemHandler consumes it and posts the
 * result that resultFor builds.
 */
package com.zalmerix.external

import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.external.StatusResult.Status

data class RemoveSavedItemEvent(
    val productCode: ProductCode
) : ResultEvent<RemoveSavedItemEventResult> {
    private val resultType = RemoveSavedItemEventResult::class.java

    override fun resultFor(status: Status) = RemoveSavedItemEventResult(productCode, status)
}
