/*
 * Implements AnalyticsManager by routing each app-level analytics call to the Adobe manager, the
 * Firebase manager, or both. Calls that exist on SharedAnalyticsEvents are fanned out through the
 * trackers list, which init fills with Adobe first, so Adobe always receives a fanned-out event
 * before Firebase. All other calls go straight to one manager, often under a different method
 * name, so the public method name is not always the event a backend records. The class keeps no
 * state beyond the two managers and that list, and adds no threading or buffering of its own.
 */
package com.zalmerix.analytics

import com.zalmerix.domain.data.settings.Gender

/**
 * Both arguments must be SharedAnalyticsEvents subtypes because init adds them to trackers, and
 * each is also kept so its own methods can be called directly.
 */
class CompositeAnalyticsTracker(
    private val adobeAnalyticsManager: AnalyticsTracker,
    private val firebaseAnalyticsManager: AnalyticsEvents) : AnalyticsManager {
    /**
     * Written only in init and never trimmed, so every fan-out reaches exactly two trackers in
     * insertion order.
     */
    private val trackers: MutableList<SharedAnalyticsEvents> = mutableListOf()

    init {
        // Adobe goes in before Firebase, and forEach stops at the first exception, so a throw from
        // Adobe means Firebase never sees that event.
        trackers.add(adobeAnalyticsManager)
        trackers.add(firebaseAnalyticsManager)
    }

    /**
     * Barcode clicks reach Adobe only, while the camera clicks further down are fanned out to
     * both.
     */
    override fun trackDralefenSearchPageBarcodeClickEvent() {
        adobeAnalyticsManager.trackSearchPageBarcode()
    }

    override fun trackDralefenSearchBarBarcodeClickEvent() {
        adobeAnalyticsManager.trackSearchBarBarcode()
    }

    override fun trackDeliveryCountry() {
        adobeAnalyticsManager.trackChangeDeliveryCountry()
    }

    override fun trackExploreCollection() {
        adobeAnalyticsManager.trackExplore()
    }

    /**
     * Sends only Adobe's skip-registration event, with pageName passed through unchanged.
     */
    override fun trackEvent(pageName: String) {
        adobeAnalyticsManager.trackSkipRegistration(pageName)
    }

    /**
     * Fan-out: both managers get the component event.
     */
    override fun trackHomepageComponentClick(analyticsModel: ComponentAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.trackComponentClicked(analyticsModel)
        }
    }

    /**
     * Unlike trackHomepageComponentClick, this reaches only Adobe, through its explore-component
     * method with the same model.
     */
    override fun trackComponentAnalytics(analyticsModel: ComponentAnalyticsModel) {
        adobeAnalyticsManager.trackExploreComponentClicked(analyticsModel)
    }

    /**
     * Firebase only; Adobe never gets accessibility state from this class.
     */
    override fun trackAccessibilityState(state: AnalyticsStates.Companion.ToggleState) {
        firebaseAnalyticsManager.trackAccessibilityState(state)
    }

    override fun trackStoreFinderHomeOpened() {
        adobeAnalyticsManager.trackStoreFinderHomeOpened()
    }

    /**
     * One event here makes two Adobe calls in sequence.
     */
    override fun trackStoreFinderHomeFindADifStore() {
        // The order is fixed: find-different-store is sent before home-clicked.
        adobeAnalyticsManager.trackStoreFinderFindDifferentStore()
        adobeAnalyticsManager.trackStoreFinderHomeClicked()
    }

    override fun trackStoreFinderMeDisplay() {
        adobeAnalyticsManager.trackStoreFinderMeDisplayed()
    }

    override fun trackStoreFinderMeStoreDetails() {
        adobeAnalyticsManager.trackStoreFinderMeStoreDetails()
    }

    /**
     * The search model goes to Adobe unchanged; Firebase is not told about store searches.
     */
    override fun trackStoreFinderStoreSearchResults(storeFinderSearchModel: StoreFinderSearchModel) {
        adobeAnalyticsManager.trackStoreFinderSearchResults(storeFinderSearchModel)
    }

    override fun trackStoreFinderMeFindAStore() {
        adobeAnalyticsManager.trackStoreFinderMeFindStore()
    }

    /**
     * Sends the homepage click to every tracker, while trackStoreFinderHomeFindADifStore sends it
     * only to Adobe.
     */
    override fun trackStoreFinderHomepageClick() {
        trackers.forEach { tracker ->
            tracker.trackStoreFinderHomeClicked()
        }
    }

    override fun trackStoreDetailsGetDirections() {
        adobeAnalyticsManager.trackStoreFinderGetDirections()
    }

    override fun trackStoreDetailsDisplayed() {
        adobeAnalyticsManager.trackStoreFinderDetails()
    }

    override fun trackStoreDetailsWalkRoute() {
        adobeAnalyticsManager.trackStoreFinderWalkRoute()
    }

    override fun trackStoreDetailsDrivingRoute() {
        adobeAnalyticsManager.trackStoreFinderDriveRoute()
    }

    override fun trackStoreDetailsTransportationRoute() {
        adobeAnalyticsManager.trackStoreFinderTransportRoute()
    }

    override fun trackEditBagQuantity() {
        adobeAnalyticsManager.trackEditChangeQty()
    }

    override fun trackEditBagColor() {
        adobeAnalyticsManager.trackEditChangeColor()
    }

    override fun trackAddToBagEventsFromSavedItemsCarousel() {
        adobeAnalyticsManager.trackAddToBagFromSavedItemCarousel()
    }

    /**
     * Both trackers get the same model instance, Adobe first; removing a saved item
     * (trackRemoveFromSavedItems) reaches Adobe only.
     */
    override fun trackAddToSavedItems(productAnalyticModel: ProductAnalyticModel) {
        trackers.forEach { tracker ->
            tracker.trackAddToSavedItems(productAnalyticModel)
        }
    }

    /**
     * The same BagAnalyticsModel instance goes to both trackers, so any var that Adobe changes on
     * it is what Firebase then reads.
     */
    override fun trackAddToBag(model: BagAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.trackBasketAdd(model)
        }
    }

    override fun trackEditBagSize() {
        adobeAnalyticsManager.trackEditChangeSize()
    }

    /**
     * A campaign is reported to both trackers as a product details page view with the given model.
     */
    override fun trackCampaign(productAnalyticModel: ProductAnalyticModel) {
        trackers.forEach { tracker ->
            tracker.trackProductDetailsPage(productAnalyticModel)
        }
    }

    override fun trackPLP(analyticsModel: PLPAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.trackProductListPage(analyticsModel)
        }
    }

    /**
     * Firebase records this as a wishlist event, while trackMoveToSavedItems sends Adobe's
     * wishlist-add from the raw productId and pageName instead.
     */
    override fun track(savedItemTrackingModel: SavedItemTrackingModel) {
        firebaseAnalyticsManager.trackWishlist(savedItemTrackingModel)
    }

    /**
     * Fans out the with-events page view, whereas trackPageView sends only Adobe's plain page
     * view.
     */
    override fun trackBagPageView(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.trackPageViewWithEvents(pageViewAnalyticsModel)
        }
    }

    /**
     * Sign-out is reported as Firebase's guest account state, with no Adobe event.
     */
    override fun trackSignOut() {
        firebaseAnalyticsManager.trackGuestAccountState()
    }

    override fun trackPushSettingsOpened() {
        firebaseAnalyticsManager.trackPushNotificationsSettingsScreen()
    }

    /**
     * Both anonymous sign-in outcomes, failure here and success below, reach Firebase only.
     */
    override fun trackAuthenticationFailure() {
        firebaseAnalyticsManager.trackAnonymousSignInFailure()
    }

    override fun trackAuthenticationSuccess() {
        firebaseAnalyticsManager.trackAnonymousSignInSuccess()
    }

    /**
     * Purchases and search terms reach Firebase only, passed through unchanged.
     */
    override fun trackPurchase(model: PurchaseAnalyticModel) {
        firebaseAnalyticsManager.trackPurchase(model)
    }

    override fun trackSearch(searchTerm: String) {
        firebaseAnalyticsManager.trackSearchResults(searchTerm)
    }

    /**
     * Gender is recorded in Firebase as the shopping preference.
     */
    override fun trackGender(gender: Gender) {
        firebaseAnalyticsManager.trackShoppingPreference(gender)
    }

    /**
     * The saved item count and the visual search result count go to Adobe, the auth failure to
     * Firebase.
     */
    override fun trackSavedItemsCount(count: Int) {
        // The count is passed through unchanged, so 0 is reported as 0.
        adobeAnalyticsManager.trackSavedItemCount(count)
    }

    override fun trackExploreNewInScroll(pageName: String) {
        adobeAnalyticsManager.trackExploreNewInScroll(pageName)
    }

    override fun trackRemoveFromSavedItems(productAnalyticModel: ProductAnalyticModel) {
        adobeAnalyticsManager.trackRemoveFromSavedItems(productAnalyticModel)
    }

    override fun trackPageView(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        adobeAnalyticsManager.trackPageView(pageViewAnalyticsModel)
    }

    /**
     * Applying and removing a promo code both reach Adobe only, with the same PromoCodeModel type.
     */
    override fun trackAddPromoCode(addPromoCodeModel: PromoCodeModel) {
        adobeAnalyticsManager.trackApplyPromoCode(addPromoCodeModel)
    }

    override fun trackPDPSTLClicked() {
        adobeAnalyticsManager.trackPdpStlClicked()
    }

    override fun trackShopTheLookSwipe() {
        adobeAnalyticsManager.trackPdpStlScrolled()
    }

    override fun trackPDPMoreInfo() {
        adobeAnalyticsManager.trackPdpMoreInfoClicked()
    }

    /**
     * Adobe gets the sign-in with its model, while trackSignInSuccess below sends Firebase's login
     * event with no data.
     */
    override fun trackSignInStandard(signInModel: SignInModel) {
        adobeAnalyticsManager.trackSignIn(signInModel)
    }

    override fun trackSizeGuideClicked() {
        adobeAnalyticsManager.trackSizeGuideClicked()
    }

    override fun trackRemovePromoCode(promoCodeModel: PromoCodeModel) {
        adobeAnalyticsManager.trackRemovePromoCode(promoCodeModel)
    }

    /**
     * The checkout model goes to Adobe; opening the cart separately triggers Firebase's
     * begin-checkout event in trackCartOpened.
     */
    override fun trackCheckout(checkoutModel: CheckoutModel) {
        adobeAnalyticsManager.trackCheckout(checkoutModel)
    }

    override fun trackMoveToSavedItems(productId: String, pageName: String) {
        adobeAnalyticsManager.trackWishlistAdd(productId, pageName)
    }

    override fun trackDeliveryInformation(pageName: String) {
        adobeAnalyticsManager.trackDeliveryOptions(pageName)
    }

    override fun trackSavedItemsInCarousel(model: CardInteraction) {
        adobeAnalyticsManager.trackSavedItemsInteraction(model)
    }

    override fun trackStoreFinderHomeNoLocDisplayed() {
        adobeAnalyticsManager.trackStoreFinderHomeNoLocDisplayed()
    }

    /**
     * Mirrors trackAddToBag: the same instance goes to both trackers, Adobe first.
     */
    override fun trackRemoveFromBag(model: BagAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.trackBasketRemove(model)
        }
    }

    /**
     * Completing registration is reported to Firebase as sign-up.
     */
    override fun trackRegistrationComplete() {
        firebaseAnalyticsManager.trackSignUp()
    }

    /**
     * The push toggle goes to Firebase, unlike the navigation flags, which go to Adobe.
     */
    override fun trackPushEnabled(enabled: Boolean) {
        firebaseAnalyticsManager.trackPushNotificationsToggle(enabled)
    }

    /**
     * Camera clicks from the search bar and the search page are both fanned out.
     */
    override fun trackDralefenSearchBarCameraClickEvent() {
        trackers.forEach { tracker ->
            tracker.trackSearchBarCamera()
        }
    }

    override fun trackDralefenSearchPageCameraClickEvent() {
        trackers.forEach { tracker ->
            tracker.trackSearchPageCamera()
        }
    }

    override fun trackStoreFinderHomeDisplayed() {
        adobeAnalyticsManager.trackStoreFinderHomeDisplayed()
    }

    override fun trackStoreFinderHomeNoLocClicked() {
        adobeAnalyticsManager.trackStoreFinderHomeNoLocClicked()
    }

    override fun trackSignInSuccess() {
        firebaseAnalyticsManager.trackLogin()
    }

    override fun trackCartOpened() {
        firebaseAnalyticsManager.trackBeginCheckout()
    }

    override fun trackDralefenHomepageClick() {
        trackers.forEach { tracker ->
            tracker.trackDralefenHomepage()
        }
    }

    /**
     * The visual search result count goes to Adobe unchanged.
     */
    override fun trackVisualSearch(count: Int) {
        adobeAnalyticsManager.trackDralefenResults(count)
    }

    override fun trackMergedBagIconClicked() {
        adobeAnalyticsManager.trackMergedBagIconClicked()
    }

    /**
     * The numeric error code is forwarded as Firebase's refresh-token-deleted event.
     */
    override fun trackAuthFailure(errorCode: Int) {
        firebaseAnalyticsManager.trackRefreshTokenDeleted(errorCode)
    }

    /**
     * Camera permission answers, allowed here and cancelled below, reach Firebase only.
     */
    override fun trackCameraPermissionAllowed() {
        firebaseAnalyticsManager.trackVisualSearchCameraTurnedOn()
    }

    override fun trackCameraPermissionCancelled() {
        firebaseAnalyticsManager.trackVisualSearchCameraNotRightNow()
    }

    override fun trackSharePdpClicked() {
        trackers.forEach { tracker ->
            tracker.trackSharePdpClicked()
        }
    }

    /**
     * App start is fanned out as the root-enabled event.
     */
    override fun trackAppStart() {
        trackers.forEach { tracker ->
            tracker.trackRootEnabled()
        }
    }

    /**
     * The biometric calls map one-to-one onto differently named shared events: credentials
     * encrypted to join/create, bio credentials encrypted to sign-in, login to recognition
     * success, dismissed to recognition unsuccess, error to skip, and failure to recognition not
     * supported.
     */
    override fun trackCredentialsEncrypted() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthJoinCreate()
        }
    }

    override fun trackBioCredentialsEncrypted() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthSignIn()
        }
    }

    override fun trackBioLogin() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthRecognitionSuccess()
        }
    }

    override fun trackBioDismissed() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthRecognitionUnsuccess()
        }
    }

    override fun trackBioAuthError() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthSkip()
        }
    }

    override fun trackBioAuthFailure() {
        trackers.forEach { tracker ->
            tracker.trackBioAuthRecognitionNotSupported()
        }
    }

    /**
     * The newIcon flag is passed to Adobe unchanged; merged bag navigation uses Adobe's bag nav
     * icon event.
     */
    override fun trackHomeNavigation(newIcon: Boolean) {
        adobeAnalyticsManager.trackHomeNavIcon(newIcon)
    }

    override fun trackExploreNavigation(newIcon: Boolean) {
        adobeAnalyticsManager.trackExploreNavIcon(newIcon)
    }

    override fun trackMergedBagNavigation(newIcon: Boolean) {
        adobeAnalyticsManager.trackBagNavIcon(newIcon)
    }

    /**
     * Split bag and saved-items clicks reach Adobe only.
     */
    override fun trackBagNavigation() {
        adobeAnalyticsManager.trackSplitBagClick()
    }

    override fun trackSavedItemsNavigation() {
        adobeAnalyticsManager.trackSplitSavedItemsClick()
    }
}
