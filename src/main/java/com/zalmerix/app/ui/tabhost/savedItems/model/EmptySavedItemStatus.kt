/*
 * Records whether the saved list is empty, together with the sign-in state.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

data class EmptySavedItemStatus(val isEmpty: Boolean, val isSignedIn: Boolean)
