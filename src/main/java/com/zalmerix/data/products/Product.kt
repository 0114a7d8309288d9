/*
 * Builds a SizeOption from raw size fields, wrapping code and name and mapping the stock string to
 * a status.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption

fun toSizeOption(
    code: String,
    orderableOnline: Boolean?,
    name: String,
    stockStatus: String,
): SizeOption {
    return SizeOption(
        sizeCode = SizeCode(code),
        purchasable = orderableOnline ?: false,
        sizeName = SizeName(name),
        status = when (stockStatus) {
            "LOW_STOCK" -> SizeOption.Status.LOW_STOCK
            "OUT_OF_STOCK" -> SizeOption.Status.ITEM_OUT_OF_STOCK
            "PRE_ORDERABLE" -> SizeOption.Status.PRE_ORDERABLE
            "AVAILABLE" -> SizeOption.Status.PURCHASABLE
            else -> SizeOption.Status.UNKNOWN
        },
    )
}
