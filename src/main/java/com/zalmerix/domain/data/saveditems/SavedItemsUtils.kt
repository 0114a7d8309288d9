/*
 * Takes a size code's first nine characters as its colour code; shorter codes throw
 * StringIndexOutOfBoundsException.
 */
package com.zalmerix.domain.data.saveditems

class SavedItemsUtils {
    companion object {
        fun fromSizeCode(sizeCode: SizeCode): ColourCode = ColourCode(sizeCode.code.substring(0, 9))
    }
}
