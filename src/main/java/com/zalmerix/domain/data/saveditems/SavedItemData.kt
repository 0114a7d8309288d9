/*
 * Sealed contract, met here by SavedItem and SavedItemMinimal: a colour code and optional size
 * code.
 */
package com.zalmerix.domain.data.saveditems

sealed interface SavedItemData {
    val colourCode: ColourCode
    val sizeCode: SizeCode?
}
