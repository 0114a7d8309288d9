/*
 * Error banner state; the defaults describe a hidden error with no title, description or type.
 */
package com.zalmerix.app.ui.tabhost.bag.state

data class BagErrorData(
    val isVisible: Boolean = false,
    val titleRes: Int? = null,
    val descriptionRes: Int? = null,
    val type: BagErrorType? = null
)
