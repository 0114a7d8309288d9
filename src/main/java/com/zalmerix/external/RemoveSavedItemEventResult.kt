/*
 * Outcome posted back on the bus for a removal, pairing product code and status.
 */
package com.zalmerix.external

import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.external.StatusResult.Status

data class RemoveSavedItemEventResult(
    val productCode: ProductCode,
    override val status: Status
) : StatusResult
