/*
 * Mutable pair of a colour code and an optional size code, null by default.
 */
package com.zalmerix.domain.data.saveditems

data class Entry(var colourCode: String, var sizeCode: String? = null)
