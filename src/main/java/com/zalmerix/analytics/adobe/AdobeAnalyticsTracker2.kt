/*
 * Sends the app's analytics events to an AdobeTracker by implementing AnalyticsTracker. Almost
 * every public method asks the AdobeAnalyticsMapper for a mutable string map describing the event.
 * It may adjust that map, then passes it with a name to the private trackAction or trackState.
 * Those two helpers share one pipeline: they stamp the user's site from SettingsStore into the
 * map, log the call, and forward it to adobe as either an action or a state. The product list and
 * product detail page methods build a PageViewAnalyticsModel themselves and reuse the page-view
 * paths. The init block configures the Adobe Mobile SDK Config, and it always runs before any
 * event can be tracked.
 */
package com.zalmerix.analytics.adobe

import android.content.Context
import com.adobe.mobile.Config
import com.zalmerix.analytics.AnalyticsTracker
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.CardInteraction
import com.zalmerix.analytics.CheckoutModel
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PLPAnalyticsModel
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.analytics.PromoCodeModel
import com.zalmerix.analytics.SignInModel
import com.zalmerix.analytics.StoreFinderSearchModel
import com.zalmerix.logging.Logger
import com.zalmerix.domain.settings.SettingsStore

/**
 * The context is used only by the init block and is not kept as a field; the other three
 * dependencies are used on every tracking call.
 */
class AdobeAnalyticsTracker2 constructor(private val adobe: AdobeTracker,
            context: Context,
            private val settingsRepository: SettingsStore,
            private val adobeAnalyticsBuilder: AdobeAnalyticsMapper) : AnalyticsTracker {

    /**
     * Config is the Adobe Mobile SDK's global configuration, so every instance sets it again.
     * Debug logging is switched off here, and this class writes its own log line per event
     * instead.
     */
    init {
        Config.setContext(context)
        Config.setDebugLogging(false)
    }

    override fun trackPdpStlClicked() {
        val map = adobeAnalyticsBuilder.mapPdpStlClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_PDP_STL_CLICKED_NAME.value, map)
    }

    override fun trackPdpStlScrolled() {
        val map = adobeAnalyticsBuilder.mapPdpStlScrolled()
        trackAction(AdobeActionName.ADOBE_ACTION_PDP_STL_SCROLLED_NAME.value, map)
    }

    override fun trackPdpMoreInfoClicked() {
        val map = adobeAnalyticsBuilder.mapPdpMoreInfoClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_PDP_MORE_INFO_CLICKED_NAME.value, map)
    }

    override fun trackSizeGuideClicked() {
        val map = adobeAnalyticsBuilder.mapSizeGuideClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_SIZE_GUIDE_CLICKED_NAME.value, map)
    }

    override fun trackExploreNewInScroll(pageName: String) {
        val map = adobeAnalyticsBuilder.mapExploreNewInScroll(pageName)
        trackAction(AdobeActionName.ADOBE_ACTION_EXPLORE_NEW_IN_SCROLL_NAME.value, map)
    }

    /**
     * This shares ADOBE_ACTION_COMPONENT_CLICKED_NAME with trackComponentClicked, so the two
     * events differ only in the map their separate mapper methods build.
     */
    override fun trackExploreComponentClicked(analyticsModel: ComponentAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapExploreComponentClicked(analyticsModel)
        trackAction(AdobeActionName.ADOBE_ACTION_COMPONENT_CLICKED_NAME.value, map)
    }

    override fun trackComponentClicked(analyticsModel: ComponentAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapComponentClicked(analyticsModel)
        trackAction(AdobeActionName.ADOBE_ACTION_COMPONENT_CLICKED_NAME.value, map)
    }

    override fun trackStoreFinderHomeNoLocDisplayed() {
        val map = adobeAnalyticsBuilder.mapStoreFinderHomeNoLocDisplayed()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_DISPLAYED_NAME.value, map)
    }

    override fun trackStoreFinderHomeNoLocClicked() {
        val map = adobeAnalyticsBuilder.mapStoreFinderHomeNoLocClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_CLICKED_NAME.value, map)
    }

    override fun trackStoreFinderHomeDisplayed() {
        val map = adobeAnalyticsBuilder.mapStoreFinderHomeDisplayed()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_DISPLAYED_NAME.value, map)
    }

    override fun trackStoreFinderHomeClicked() {
        val map = adobeAnalyticsBuilder.mapStoreFinderHomeClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_CLICKED_NAME.value, map)
    }

    override fun trackStoreFinderSearchResults(storeFinderSearchModel: StoreFinderSearchModel) {
        val map = adobeAnalyticsBuilder.mapStoreFinderSearch(storeFinderSearchModel)
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_SEARCH_RESULTS_NAME.value, map)
    }

    override fun trackStoreFinderHomeOpened() {
        val map = adobeAnalyticsBuilder.mapStoreFinderHomeOpened()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_OPENED_NAME.value, map)
    }

    override fun trackStoreFinderFindDifferentStore() {
        val map = adobeAnalyticsBuilder.mapStoreFinderFindDifferentStore()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_HOME_FIND_A_STORE_NAME.value, map)
    }

    override fun trackStoreFinderMeDisplayed() {
        val map = adobeAnalyticsBuilder.mapStoreFinderMeDisplayed()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_ME_DISPLAYED_NAME.value, map)
    }

    override fun trackStoreFinderMeStoreDetails() {
        val map = adobeAnalyticsBuilder.mapStoreFinderDetails()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_ME_STOREDETAILS_NAME.value, map)
    }

    override fun trackStoreFinderMeFindStore() {
        val map = adobeAnalyticsBuilder.mapStoreFinderFindStore()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_ME_FIND_A_STORE_NAME.value, map)
    }

    override fun trackStoreFinderGetDirections() {
        val map = adobeAnalyticsBuilder.mapStoreFinderDirections()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_GET_DIRECTIONS.value, map)
    }

    override fun trackStoreFinderDetails() {
        val map = adobeAnalyticsBuilder.mapStoreFinderStoreDetails()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_DETAILS.value, map)
    }

    override fun trackStoreFinderWalkRoute() {
        val map = adobeAnalyticsBuilder.mapStoreFinderWalkRoute()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_WALK_ROUTE.value, map)
    }

    override fun trackStoreFinderDriveRoute() {
        val map = adobeAnalyticsBuilder.mapStoreFinderDriveRoute()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_DRIVE_ROUTE.value, map)
    }

    override fun trackStoreFinderTransportRoute() {
        val map = adobeAnalyticsBuilder.mapStoreFinderTransportRoute()
        trackAction(AdobeActionName.ADOBE_ACTION_STOREFINDER_TRANSPORT_ROUTE.value, map)
    }

    override fun trackBasketAdd(model: BagAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapBasketAdd(model)
        trackAction(AdobeActionName.ADOBE_ACTION_ADD_TO_BAG_NAME.value, map)
    }

    override fun trackAddToBagFromSavedItemCarousel() {
        val map = adobeAnalyticsBuilder.mapSavedItemAddToBag()
        trackAction(AdobeActionName.ADOBE_ACTION_ADD_TO_BAG_FROM_SAVED_ITEM_CAROUSEL_NAME.value, map)
    }

    override fun trackBasketRemove(model: BagAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapBasketRemove(model)
        trackAction(AdobeActionName.ADOBE_ACTION_REMOVE_FROM_BAG_NAME.value, map)
    }

    /**
     * Adding and removing a saved item use the same mapSavedItemToggle map and are told apart only
     * by the action name.
     */
    override fun trackAddToSavedItems(productAnalyticModel: ProductAnalyticModel) {
        val map = adobeAnalyticsBuilder.mapSavedItemToggle(productAnalyticModel)
        trackAction(AdobeActionName.ADOBE_ACTION_ADD_TO_SAVED_ITEMS_NAME.value, map)
    }

    /**
     * This is the same as trackPageView, except for one extra entry written before sending.
     */
    override fun trackPageViewWithEvents(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapPageViewModel(pageViewAnalyticsModel)
        // A fixed, comma-separated events value is written under the "&&events" key. It replaces
        // any events entry the mapper already put in the map.
        map[AdobeKey.ADOBE_EVENTS_KEY.value] = "scView, event38"

        // The model's page name becomes the state name, and the site key is added afterwards in
        // trackState.
        trackState(pageViewAnalyticsModel.pageName, map)
    }

    override fun trackPageView(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapPageViewModel(pageViewAnalyticsModel)
        trackState(pageViewAnalyticsModel.pageName, map)
    }

    override fun trackApplyPromoCode(addPromoCodeModel: PromoCodeModel) {
        val map = adobeAnalyticsBuilder.mapPromoApply(addPromoCodeModel)
        trackAction(AdobeActionName.ADOBE_ACTION_APPLY_PROMO_CODE_NAME.value, map)
    }

    override fun trackRemovePromoCode(promoCodeModel: PromoCodeModel) {
        val map = adobeAnalyticsBuilder.mapPromoRemove(promoCodeModel)
        trackAction(AdobeActionName.ADOBE_ACTION_REMOVE_PROMO_CODE_NAME.value, map)
    }

    override fun trackEditChangeQty() {
        val map = adobeAnalyticsBuilder.mapEditChangeQty()
        trackAction(AdobeActionName.ADOBE_ACTION_EDIT_CHANGE_QTY_NAME.value, map)
    }

    override fun trackEditChangeColor() {
        val map = adobeAnalyticsBuilder.mapEditChangeColor()
        trackAction(AdobeActionName.ADOBE_ACTION_EDIT_CHANGE_COLOR_NAME.value, map)
    }

    override fun trackEditChangeSize() {
        val map = adobeAnalyticsBuilder.mapEditChangeSize()
        trackAction(AdobeActionName.ADOBE_ACTION_EDIT_CHANGE_SIZE_NAME.value, map)
    }

    /**
     * Sign-in is reported as a state, not an action, under the name held by ADOBE_ACTION_BAG_NAME,
     * with data built by mapUser.
     */
    override fun trackSignIn(signInModel: SignInModel) {
        val map = adobeAnalyticsBuilder.mapUser(signInModel)
        trackState(AdobeActionName.ADOBE_ACTION_BAG_NAME.value, map)
    }

    override fun trackCheckout(checkoutModel: CheckoutModel) {
        val map = adobeAnalyticsBuilder.mapCheckout(checkoutModel)
        trackAction(AdobeActionName.ADOBE_ACTION_CHECKOUT_NAME.value, map)
    }

    /**
     * The wishlist add reuses the product-view map built from the product id and page name.
     */
    override fun trackWishlistAdd(productId: String, pageName: String) {
        val map = adobeAnalyticsBuilder.mapProductView(productId, pageName)
        trackAction(AdobeActionName.ADOBE_ACTION_WISHLIST_ADD_NAME.value, map)
    }

    /**
     * Page name and page type are both fixed to "Product Details Page", and the campaign,
     * referrer, deep-link and variant fields are copied from the product model. The model goes
     * through trackPageViewExtended, so unlike the list page it also gets the addProdView entries.
     */
    override fun trackProductDetailsPage(productAnalyticModel: ProductAnalyticModel) {
        trackPageViewExtended(PageViewAnalyticsModel("Product Details Page",
                "Product Details Page",
                productAnalyticModel.campaignName,
                productAnalyticModel.externalCampaign,
                productAnalyticModel.referrer,
                productAnalyticModel.isDeepLink,
                productAnalyticModel.taggStarVariant))
    }

    override fun trackProductListPage(analyticsModel: PLPAnalyticsModel) {
        // For example, category "dresses" and view mode "grid" give "product list page dresses
        // grid".
        var pageName = String.format("product list page %s %s", analyticsModel.category, analyticsModel.viewMode)
        // An empty category is treated as search results, so view mode "grid" gives "product list
        // page search results grid" instead.
        if (analyticsModel.category.isEmpty()) pageName = String.format("product list page search results %s", analyticsModel.viewMode)
        // The page type ignores the category, so for example every grid listing reports "Product
        // List Page grid".
        val pageType = String.format("Product List Page %s", analyticsModel.viewMode)
        val model = PageViewAnalyticsModel(
                pageName,
                pageType,
                analyticsModel.campaignName,
                analyticsModel.externalCampaign,
                analyticsModel.referrer,
                analyticsModel.isDeeplink,
                analyticsModel.taggStarVariant)
        // The plain trackPageView is used here, so list pages get no events entry and no
        // addProdView data.
        trackPageView(model)
    }

    /**
     * The count is passed to the mapper and sent as a state rather than an action.
     */
    override fun trackSavedItemCount(count: Int) {
        val map = adobeAnalyticsBuilder.mapSavedItemCount(count)
        trackState(AdobeActionName.ADOBE_ACTION_SAVED_ITEM_COUNT_NAME.value, map)
    }

    /**
     * The explore state is sent with the map from mapEmptyPage; trackState still adds the site key
     * if one is set.
     */
    override fun trackExplore() {
        val map = adobeAnalyticsBuilder.mapEmptyPage()
        trackState(AdobeActionName.ADOBE_ACTION_EXPLORE_NAME.value, map)
    }

    override fun trackDeliveryOptions(pageName: String) {
        val map = adobeAnalyticsBuilder.mapPageViewName(pageName)
        trackAction(AdobeActionName.ADOBE_ACTION_DELIVERY_OPTIONS_NAME.value, map)
    }

    /**
     * The change of delivery country is sent as a state, using the map from mapEditChangeSizeAlt.
     */
    override fun trackChangeDeliveryCountry() {
        val map = adobeAnalyticsBuilder.mapEditChangeSizeAlt()
        trackState(AdobeActionName.ADOBE_ACTION_CHANGE_DELIVERY_COUNTRY_NAME.value, map)
    }

    override fun trackSavedItemsInteraction(model: CardInteraction) {
        val map = adobeAnalyticsBuilder.mapCarouselState(model)
        trackAction(AdobeActionName.ADOBE_ACTION_SAVED_ITEMS_INTERACTION_NAME.value, map)
    }

    /**
     * The action name here is the literal "skip" rather than an AdobeActionName value.
     */
    override fun trackSkipRegistration(pageName: String) {
        val map = adobeAnalyticsBuilder.mapSkipRegistration(pageName)
        trackAction("skip", map)
    }

    override fun trackRemoveFromSavedItems(productAnalyticModel: ProductAnalyticModel) {
        val map = adobeAnalyticsBuilder.mapSavedItemToggle(productAnalyticModel)
        trackAction(AdobeActionName.ADOBE_ACTION_REMOVE_FROM_SAVED_ITEMS_NAME.value, map)
    }

    override fun trackSearchBarBarcode() {
        val map = adobeAnalyticsBuilder.mapSearchBarBarcode()
        trackAction(AdobeActionName.ADOBE_ACTION_DRALEFEN_SEARCH_BAR_BARCODE_NAME.value, map)
    }

    override fun trackSearchPageBarcode() {
        val map = adobeAnalyticsBuilder.mapSearchPageBarcode()
        trackAction(AdobeActionName.ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_BARCODE_NAME.value, map)
    }

    override fun trackSearchBarCamera() {
        val map = adobeAnalyticsBuilder.mapSearchBarCamera()
        trackAction(AdobeActionName.ADOBE_ACTION_DRALEFEN_SEARCH_BAR_CAMERA_NAME.value, map)
    }

    override fun trackSearchPageCamera() {
        val map = adobeAnalyticsBuilder.mapSearchPageCamera()
        trackAction(AdobeActionName.ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_CAMERA_NAME.value, map)
    }

    override fun trackDralefenHomepage() {
        val map = adobeAnalyticsBuilder.mapHomepage()
        trackAction(AdobeActionName.ADOBE_ACTION_DRALEFEN_HOMEPAGE_NAME.value, map)
    }

    /**
     * The results count goes into the map, and the event is sent as a state.
     */
    override fun trackDralefenResults(count: Int) {
        val map = adobeAnalyticsBuilder.mapDralefenResults(count)
        trackState(AdobeActionName.ADOBE_ACTION_DRALEFEN_RESULTS_NAME.value, map)
    }

    override fun trackMergedBagIconClicked() {
        val map = adobeAnalyticsBuilder.mapMergedBagIconClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_MERGED_BAG_ICON_CLICKED_NAME.value, map)
    }

    override fun trackSharePdpClicked() {
        val map = adobeAnalyticsBuilder.mapSharePdpClicked()
        trackAction(AdobeActionName.ADOBE_ACTION_SHARE_PDP_CLICKED_NAME.value, map)
    }

    override fun trackBioAuthJoinCreate() {
        val map = adobeAnalyticsBuilder.mapBioAuthJoinCreate()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_JOIN_CREATE_NAME.value, map)
    }

    override fun trackBioAuthSignIn() {
        val map = adobeAnalyticsBuilder.mapBioAuthSignIn()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_SIGN_IN_NAME.value, map)
    }

    override fun trackBioAuthRecognitionSuccess() {
        val map = adobeAnalyticsBuilder.mapBioAuthRecognitionSuccess()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_RECOGNITION_SUCCESS_NAME.value, map)
    }

    override fun trackBioAuthRecognitionUnsuccess() {
        val map = adobeAnalyticsBuilder.mapBioAuthRecognitionFailed()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_RECOGNITION_UNSUCCESS_NAME.value, map)
    }

    override fun trackBioAuthSkip() {
        val map = adobeAnalyticsBuilder.mapBioAuthNotAllowed()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_SKIP_NAME.value, map)
    }

    override fun trackBioAuthRecognitionNotSupported() {
        val map = adobeAnalyticsBuilder.mapBioAuthNotSupported()
        trackAction(AdobeActionName.ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_NAME.value, map)
    }

    override fun trackRootEnabled() {
        val map = adobeAnalyticsBuilder.mapRootEnabled()
        trackAction(AdobeActionName.ADOBE_ACTION_ROOT_ENABLED.value, map)
    }

    /**
     * This is public but not part of AnalyticsTracker. trackProductDetailsPage reaches it through
     * the base page-view map.
     */
    fun trackPageViewExtended(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        val map = adobeAnalyticsBuilder.mapPageViewModel(pageViewAnalyticsModel)
        // The map returned by addProdView is the one that is stamped with the site key and sent,
        // whether or not it is the same object as map.
        val extendedMap = adobeAnalyticsBuilder.addProdView(map)
        trackState(pageViewAnalyticsModel.pageName, extendedMap)
    }

    /**
     * The isNew flag is passed to the mapper and also picks between the "new" and regular
     * home-icon action names; the explore and bag variants below follow the same pattern.
     */
    override fun trackHomeNavIcon(isNew: Boolean) {
        val map = adobeAnalyticsBuilder.mapBagNavIcon(isNew)
        val eventName = if (isNew) AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_HOME_NEW_ICON
        else AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_HOME_ICON
        trackAction(eventName.value , map)
    }

    override fun trackExploreNavIcon(isNew: Boolean) {
        val map = adobeAnalyticsBuilder.mapExploreNavIcon(isNew)
        val eventName = if (isNew) AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_EXPLORE_NEW_ICON
        else AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_EXPLORE_ICON
        trackAction(eventName.value , map)
    }

    override fun trackBagNavIcon(isNew: Boolean) {
        // The bag icon's map comes from mapBioAuthNotSupportedNav, while its action name is chosen
        // from the two bag-icon constants by isNew.
        val map = adobeAnalyticsBuilder.mapBioAuthNotSupportedNav(isNew)
        val eventName = if (isNew) AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_BAG_NEW_ICON
        else AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_BAG_ICON
        trackAction(eventName.value , map)
    }

    override fun trackSplitBagClick() {
        val map = adobeAnalyticsBuilder.mapSplitBagClick()
        trackAction(AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_SPLIT_BAG_ICON.value , map)
    }

    override fun trackSplitSavedItemsClick() {
        val map = adobeAnalyticsBuilder.mapSplitSavedItemsClick()
        trackAction(AdobeActionName.ADOBE_ACTION_BOTTOM_NAV_SPLIT_SAVED_ITEMS_ICON.value , map)
    }

    /**
     * Every action passes through here. The site is added first, so the logged map matches what is
     * sent to adobe.
     */
    private fun trackAction(name: String, map: MutableMap<String, String>) {
        // The map is mutated in place, so the mapper must hand back a writable map.
        addSiteToMap(map)
        logTrack(name, map)
        adobe.trackAction(name, map)
    }

    /**
     * This reads userSettings on every call, so a site change takes effect from the next tracked
     * event.
     */
    private fun addSiteToMap(map: MutableMap<String, String>) {
        val settings = settingsRepository.userSettings
        // When appSite is null, the map is left untouched. No site entry is added, and any site
        // entry the mapper set stays.
        if (settings.appSite != null)
            map[AdobeKey.ADOBE_SITE_KEY.value] = settings.appSite.orEmpty()
    }

    /**
     * This follows the same order as trackAction, ending in adobe.trackState instead of
     * adobe.trackAction.
     */
    private fun trackState(name: String, map: MutableMap<String, String>) {
        addSiteToMap(map)
        logTrack(name, map)
        adobe.trackState(name, map)
    }


    /**
     * The whole map is logged through its toString under the "AdobeAnalyticsManager" tag.
     */
    private fun logTrack(name: String, map: Map<String, String>) {
        Logger.log("AdobeAnalyticsManager","track: $name:$map")
    }
}
