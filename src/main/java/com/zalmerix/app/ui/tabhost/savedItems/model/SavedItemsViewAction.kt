/*
 * Defines the closed set of view actions for the saved-items screen: initial, empty, loaded,
 * refreshing, error and dismissed. Because the class is sealed, a when over it can be exhaustive
 * without an else branch.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

import com.zalmerix.app.base.ui.contract.ViewAction
import com.zalmerix.domain.data.saveditems.SavedItem

sealed class SavedItemsViewAction : ViewAction {

    object Initial : SavedItemsViewAction()

    class Empty(val isEmpty: Boolean, val isSignedIn: Boolean) : SavedItemsViewAction()

    class Loaded(val savedItemsData: List<SavedItem>) : SavedItemsViewAction()

    class Refreshing(val isRefreshing: Boolean) : SavedItemsViewAction()

    class Error(
            val titleRes: Int? = null,
            val descriptionRes: Int? = null,
            val type: ErrorType? = null
    ) : SavedItemsViewAction()

    object Dismissed : SavedItemsViewAction()
}
