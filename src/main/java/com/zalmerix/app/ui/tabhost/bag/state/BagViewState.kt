/*
 * Immutable bag screen state whose with-methods each return a copy set for one phase: loading,
 * loaded, error or empty. Loading, loaded and empty all reset the error to the hidden default, and
 * only the empty phase hides the items. The default instance starts out loading, with no bag data
 * and with items hidden.
 */
package com.zalmerix.app.ui.tabhost.bag.state

import com.zalmerix.app.base.ui.contract.ViewState

data class BagViewState(
    val isLoading: Boolean = true,
    val errorData: BagErrorData? = BagErrorData(),
    val emptyBagStatus: EmptyBagStatus = EmptyBagStatus(isEmpty = false, isSignedIn = false),
    val bagData: BagData? = null,
    val areItemsVisible: Boolean = false
) : ViewState {

    /**
     * Drops any earlier bag data and empty status while loading, but still marks the items as
     * visible.
     */
    fun withLoading() =
        copy(
            isLoading = true,
            bagData = null,
            errorData = BagErrorData(),
            emptyBagStatus = EmptyBagStatus(isEmpty = false, isSignedIn = false),
            areItemsVisible = true
        )

    fun withBagData(bagData: BagData) =
        copy(
            isLoading = false,
            bagData = bagData,
            errorData = BagErrorData(),
            emptyBagStatus = EmptyBagStatus(isEmpty = false, isSignedIn = false),
            areItemsVisible = true
        )

    // Keeps the current empty-bag status and bag data
    fun withErrorData(titleRes: Int? = null, descriptionRes: Int? = null, errorType: BagErrorType? = null) =
        copy(
            isLoading = false,
            errorData = BagErrorData(isVisible = true, titleRes, descriptionRes, errorType),
            areItemsVisible = true
        )

    /**
     * The argument becomes isSignedIn, and isEmpty is always true, so withEmptyBagStatus(false)
     * gives EmptyBagStatus(true, false).
     */
    fun withEmptyBagStatus(status: Boolean) =
        copy(
            isLoading = false,
            errorData = BagErrorData(),
            emptyBagStatus = EmptyBagStatus(true, status),
            bagData = null,
            areItemsVisible = false
        )
}
