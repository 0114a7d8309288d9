/*
 * Mutable holder for a chosen size code and an optional callback that defaults to null.
 */
package com.zalmerix.domain.data.saveditems

data class SizeSelectedWrapper(
    var sizeCode: SizeCode,
    var postSizeSelectedFunction: (() -> Unit)? = null
)
