/*
 * Data for displaying an error, where the defaults mean hidden, with no texts and no type.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

data class SavedItemsErrorData(
        val isVisible: Boolean = false,
        val titleRes: Int? = null,
        val descriptionRes: Int? = null,
        val type: ErrorType? = null
)
