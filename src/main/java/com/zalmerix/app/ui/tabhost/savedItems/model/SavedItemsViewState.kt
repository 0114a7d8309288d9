/*
 * Immutable state of the saved-items screen, where each transition returns a new value through
 * copy(). A fresh state is loading, has a non-null but hidden error, is not empty, has no items
 * and hides the items.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

import com.zalmerix.app.base.ui.contract.ViewState
import com.zalmerix.domain.data.saveditems.SavedItem

data class SavedItemsViewState(
        val isLoading: Boolean = true,
        val errorData: SavedItemsErrorData? = SavedItemsErrorData(),
        val emptySavedItemsStatus: EmptySavedItemStatus = EmptySavedItemStatus(false, false),
        val savedItems: List<SavedItem>? = null,
        val areItemsVisible: Boolean = false
) : ViewState {

    /**
     * showLoading and hideLoading differ only in isLoading, and both clear the error, the empty
     * status and the items while leaving areItemsVisible true.
     */
    fun showLoading() = this.copy(isLoading = true, errorData = SavedItemsErrorData(), emptySavedItemsStatus = EmptySavedItemStatus(false, false), savedItems = null, areItemsVisible = true)

    fun hideLoading() = this.copy(isLoading = false, errorData = SavedItemsErrorData(), emptySavedItemsStatus = EmptySavedItemStatus(false, false), savedItems = null, areItemsVisible = true)

    /**
     * Visibility follows the flag, so withEmptyStatus(true, false) gives areItemsVisible false and
     * withEmptyStatus(false, true) gives true.
     */
    fun withEmptyStatus(isEmpty: Boolean, isSignedIn: Boolean) = this.copy(isLoading = false, errorData = SavedItemsErrorData(), emptySavedItemsStatus = EmptySavedItemStatus(isEmpty, isSignedIn), savedItems = null, areItemsVisible = !isEmpty)

    fun withSavedItems(savedItems: List<SavedItem>) = this.copy(isLoading = false, errorData = SavedItemsErrorData(), emptySavedItemsStatus = EmptySavedItemStatus(false, false), savedItems = savedItems, areItemsVisible = true)

    fun withNoItems(isSignedIn: Boolean) = this.copy(isLoading = false, errorData = SavedItemsErrorData(), emptySavedItemsStatus = EmptySavedItemStatus(true, isSignedIn), savedItems = null, areItemsVisible = false)

    /**
     * Unlike the other transitions, this one keeps the previous empty status and items, so an
     * error can appear over a list that is already loaded.
     */
    fun withError(titleRes: Int? = null, descriptionRes: Int? = null, type: ErrorType? = null) = this.copy(isLoading = false, errorData = SavedItemsErrorData(true, titleRes, descriptionRes, type), areItemsVisible = true)
}
