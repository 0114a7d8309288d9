/*
 * Lists the kinds of error the saved-items screen can report.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

enum class ErrorType {
    GENERIC,
    NETWORK,
    SNACKBAR,
    ITEMS_LOST
}
