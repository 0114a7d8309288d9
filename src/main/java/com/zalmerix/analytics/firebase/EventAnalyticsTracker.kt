/*
 * Turns app analytics calls from AnalyticsEvents into named events and user properties on an
 * EventLogger. Most methods log one event, with either an empty Bundle or one built by
 * AnalyticsBundles. Others set user properties, which describe the user rather than a single
 * action. The calls share no state; only account_state is written by several methods, and the last
 * call sets its value.
 */
package com.zalmerix.analytics.firebase

import android.os.Bundle
import com.zalmerix.analytics.AnalyticsEvents
import com.zalmerix.analytics.AnalyticsStates.Companion.ToggleState
import com.zalmerix.analytics.AnalyticsStates.Companion.UserState
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PLPAnalyticsModel
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.analytics.PriceCalculator
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.analytics.PurchaseAnalyticModel
import com.zalmerix.analytics.SavedItemTrackingModel
import com.zalmerix.domain.data.settings.Gender

/**
 * The logger is the EventLogger interface, so a replacement logger can stand in for
 * FirebaseEventLogger.
 */
class EventAnalyticsTracker(private val firebase: EventLogger) : AnalyticsEvents {

    override fun trackAccessibilityState(state: ToggleState) {
        // This sets a user property instead of logging an event, so nothing is recorded as an
        // occurrence.
        firebase.setUserProperty("accessibility", state.toString())
    }

    override fun trackRefreshTokenDeleted(count: Int) {
        firebase.logEvent("refresh_token_deleted", AnalyticsBundles.refreshTokenBundle(count))
    }

    override fun trackAnonymousSignInSuccess() {
        // Events with no parameters still pass an empty Bundle, because logEvent requires a
        // non-null Bundle.
        firebase.logEvent("fb_anonymous_success", Bundle())
    }

    override fun trackAnonymousSignInFailure() {
        firebase.logEvent("fb_anonymous_failure", Bundle())
    }

    override fun trackBasketRemove(model: BagAnalyticsModel) {
        firebase.logEvent("remove_from_cart", AnalyticsBundles.removeFromBagBundle(model))
    }

    override fun trackSharePdpClicked() {
        firebase.logEvent("share_pdp", Bundle())
    }

    override fun trackBioAuthJoinCreate() {
        // Each bio auth event repeats its own name as a boolean parameter that is always true.
        firebase.logEvent("bio_auth_enrolled_from_join_create", Bundle().apply {
            putBoolean("bio_auth_enrolled_from_join_create", true)
        })
    }

    override fun trackBioAuthSignIn() {
        firebase.logEvent("bio_auth_enrolled_from_sign_in", Bundle().apply {
            putBoolean("bio_auth_enrolled_from_sign_in", true)
        })
    }

    override fun trackBioAuthRecognitionSuccess() {
        firebase.logEvent("bio_auth_recognition_success", Bundle().apply {
            putBoolean("bio_auth_recognition_success", true)
        })
    }

    override fun trackBioAuthRecognitionUnsuccess() {
        firebase.logEvent("bio_auth_recognition_failed", Bundle().apply {
            putBoolean("bio_auth_recognition_failed", true)
        })
    }

    override fun trackBioAuthSkip() {
        firebase.logEvent("bio_auth_not_allowed_or_skipped", Bundle().apply {
            putBoolean("bio_auth_not_allowed_or_skipped", true)
        })
    }

    override fun trackBioAuthRecognitionNotSupported() {
        firebase.logEvent("bio_auth_recognition_not_supported", Bundle().apply {
            putBoolean("bio_auth_recognition_not_supported", true)
        })
    }

    override fun trackRootEnabled() {
        firebase.logEvent("jailbroken_device", Bundle().apply {
            putBoolean("jailbroken_device", true)
        })
    }

    override fun trackPushNotificationsToggle(enabled: Boolean) {
        firebase.logEvent("push_notifications_toggle", AnalyticsBundles.pushToggleBundle(enabled))
    }

    override fun trackPushNotificationsSettingsScreen() {
        firebase.logEvent("push_notifications_settings_screen", Bundle())
    }

    override fun trackSearchResults(searchTerm: String) {
        // An empty search term logs nothing. For example, "" returns early, while "shoes" logs
        // view_search_results with search_term set to shoes.
        if (searchTerm.isEmpty()) return
        firebase.logEvent("view_search_results", AnalyticsBundles.searchTermBundle(searchTerm))
    }

    override fun trackGuestAccountState() {
        firebase.setUserProperty("account_state", UserState.GUEST.toString())
    }

    override fun trackSignUp() {
        firebase.logEvent("sign_up", Bundle())
        // Sign-up and login both log their event and then set account_state to REGISTERED.
        // trackGuestAccountState sets GUEST, and whichever of these runs last decides the value.
        firebase.setUserProperty("account_state", UserState.REGISTERED.toString())
    }

    override fun trackLogin() {
        firebase.logEvent("login", Bundle())
        firebase.setUserProperty("account_state", UserState.REGISTERED.toString())
    }

    override fun trackBeginCheckout() {
        firebase.logEvent("begin_checkout", Bundle())
    }

    override fun trackPageViewWithEvents(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        // Every page view passed here is logged as view_cart with no parameters.
        firebase.logEvent("view_cart", Bundle())
    }

    override fun trackPurchase(model: PurchaseAnalyticModel) {
        firebase.logEvent("purchase", AnalyticsBundles.purchaseBundle(model))
    }

    override fun trackBasketAdd(addToBagAnalyticsModel: BagAnalyticsModel) {
        firebase.logEvent("add_to_cart", AnalyticsBundles.addToBagBundle(addToBagAnalyticsModel))
    }

    override fun trackAddToSavedItems(productAnalyticModel: ProductAnalyticModel) {
        firebase.logEvent("add_to_wishlist", AnalyticsBundles.productBundle(productAnalyticModel))
    }

    override fun trackProductListPage(analyticsModel: PLPAnalyticsModel) {
        // A product list with an empty category logs nothing; otherwise the category is the only
        // parameter.
        if (analyticsModel.category.isEmpty()) return
        firebase.logEvent("view_item_list", AnalyticsBundles.categoryBundle(analyticsModel.category))
    }

    override fun trackProductDetailsPage(productAnalyticModel: ProductAnalyticModel) {
        firebase.logEvent("view_item", AnalyticsBundles.baseProductBundle(productAnalyticModel))
    }

    override fun trackWishlist(savedItemTrackingModel: SavedItemTrackingModel) {
        // These are three user properties, not an event. Count and value are turned into strings,
        // so a calculated value of 12.5 is stored as "12.5".
        firebase.setUserProperty("wishlist_count", savedItemTrackingModel.count.toString())
        firebase.setUserProperty("wishlist_currency", savedItemTrackingModel.currency)
        firebase.setUserProperty("wishlist_value", PriceCalculator.calculate(savedItemTrackingModel.value).toString())
    }

    override fun trackShoppingPreference(gender: Gender) {
        firebase.setUserProperty("shopping_preference", gender.value)
    }

    override fun trackSearchBarCamera() {
        // Event names here do not always follow method names. For example, trackSearchPageCamera
        // logs visual_search_camera_turn_on_click, not a dralefen name.
        firebase.logEvent("dralefen_search_bar_click", Bundle())
    }

    override fun trackSearchPageCamera() {
        firebase.logEvent("visual_search_camera_turn_on_click", Bundle())
    }

    override fun trackVisualSearchCameraTurnedOn() {
        firebase.logEvent("visual_search_camera_turned_on_click", Bundle())
    }

    override fun trackVisualSearchCameraNotRightNow() {
        firebase.logEvent("visual_search_camera_not_right_now_click", Bundle())
    }

    override fun trackDralefenHomepage() {
        firebase.logEvent("dralefen_homepage_click", Bundle())
    }

    override fun trackStoreFinderHomeClicked() {
        firebase.logEvent("store_finder_homepage_click", Bundle())
    }

    override fun trackComponentClicked(analyticsModel: ComponentAnalyticsModel) {
        // A component click is logged as view_hero_banner, with the bundle from heroBannerBundle.
        firebase.logEvent("view_hero_banner", AnalyticsBundles.heroBannerBundle(analyticsModel))
    }
}
