/*
 * Extends the shared set with calls that take no data, a toggle state or flag, a count, a search
 * term, a gender, or one of the purchase and wishlist models. A class implementing it must
 * implement these and every SharedAnalyticsEvents call as well.
 */
package com.zalmerix.analytics

import com.zalmerix.analytics.AnalyticsStates.Companion.ToggleState
import com.zalmerix.domain.data.settings.Gender

/**
 * The events and user properties that go to Firebase only, besides the shared ones.
 */
interface AnalyticsEvents : SharedAnalyticsEvents {

    fun trackAccessibilityState(state: ToggleState)
    fun trackRefreshTokenDeleted(count: Int)
    fun trackAnonymousSignInSuccess()
    fun trackAnonymousSignInFailure()
    fun trackPushNotificationsToggle(enabled: Boolean)
    fun trackPushNotificationsSettingsScreen()
    fun trackSearchResults(searchTerm: String)
    fun trackGuestAccountState()
    fun trackSignUp()
    fun trackLogin()
    fun trackBeginCheckout()
    /**
     * The only checkout call with data: trackBeginCheckout takes none, while the purchase comes as
     * one model.
     */
    fun trackPurchase(model: PurchaseAnalyticModel)
    fun trackWishlist(savedItemTrackingModel: SavedItemTrackingModel)
    fun trackShoppingPreference(gender: Gender)
    fun trackVisualSearchCameraTurnedOn()
    fun trackVisualSearchCameraNotRightNow()
}
