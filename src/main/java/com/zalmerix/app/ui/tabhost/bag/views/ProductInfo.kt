package com.zalmerix.app.ui.tabhost.bag.views

/**
 * One edit of a bag row: the entry, the size code and quantity to set, and which choice changed.
 */
data class ProductInfo(val entryId: String, val sizeCode: String, val quantity: Int, val type: EditType) {
    enum class EditType { EDIT_COLOR, EDIT_SIZE, EDIT_QUANTITY }
}
