/*
 * Maps each analytics action constant to a fixed label held in value, so callers refer to an
 * action by its constant and the label text is kept in one place. Labels mix spaced phrases such
 * as "basket add" with camelCase tokens such as "pdpSizeGuide". They must stay exactly as written,
 * because anything that matches on the text depends on every character.
 */
package com.zalmerix.analytics.adobe

/**
 * value is the only data each constant carries. Reordering the constants changes their ordinal but
 * leaves every value unchanged.
 */
enum class AdobeActionName(val value: String) {
    ADOBE_ACTION_ADD_TO_BAG_NAME("basket add"),
    ADOBE_ACTION_REMOVE_FROM_BAG_NAME("basket remove"),
    /**
     * Shares the label "wishlist add" with ADOBE_ACTION_WISHLIST_ADD_NAME, so the two constants
     * produce identical text and a lookup by value cannot tell them apart.
     */
    ADOBE_ACTION_ADD_TO_SAVED_ITEMS_NAME("wishlist add"),
    ADOBE_ACTION_ADD_TO_BAG_FROM_SAVED_ITEM_CAROUSEL_NAME("savedItemCarouselAddBag"),
    ADOBE_ACTION_REMOVE_FROM_SAVED_ITEMS_NAME("wishlist remove"),
    ADOBE_ACTION_SAVED_ITEM_COUNT_NAME("saved items count"),
    ADOBE_ACTION_APPLY_PROMO_CODE_NAME("apply promo code"),
    ADOBE_ACTION_REMOVE_PROMO_CODE_NAME("remove promo code"),
    ADOBE_ACTION_EDIT_CHANGE_SIZE_NAME("change item size"),

    ADOBE_ACTION_EDIT_CHANGE_QTY_NAME("change item quantity"),
    ADOBE_ACTION_EDIT_CHANGE_COLOR_NAME("change item colour"),
    ADOBE_ACTION_BAG_NAME("bag"),
    ADOBE_ACTION_EXPLORE_NAME("explore"),
    ADOBE_ACTION_CHECKOUT_NAME("checkout btn click"),
    /**
     * Same label as ADOBE_ACTION_ADD_TO_SAVED_ITEMS_NAME; see that constant.
     */
    ADOBE_ACTION_WISHLIST_ADD_NAME("wishlist add"),
    ADOBE_ACTION_DELIVERY_OPTIONS_NAME("delivery information"),
    ADOBE_ACTION_SAVED_ITEMS_INTERACTION_NAME("saved item interaction"),
    ADOBE_ACTION_CHANGE_DELIVERY_COUNTRY_NAME("change delivery country"),

    ADOBE_ACTION_DRALEFEN_SEARCH_BAR_CAMERA_NAME("dralefenSearchBarClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_CAMERA_NAME("dralefenSearchPageClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_BAR_BARCODE_NAME("dralefenBarcodeClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_BARCODE_NAME("dralefenBarcodeSearchPageClick"),
    ADOBE_ACTION_DRALEFEN_HOMEPAGE_NAME("dralefenHomepageClick"),
    /**
     * Unlike the other dralefen entries, which use camelCase labels, this label is a spaced phrase
     * containing a hyphen.
     */
    ADOBE_ACTION_DRALEFEN_RESULTS_NAME("product list page dralefen-results list"),
    ADOBE_ACTION_STOREFINDER_ME_DISPLAYED_NAME("storeFinderMeSecDisplayed"),
    ADOBE_ACTION_STOREFINDER_ME_STOREDETAILS_NAME("storeFinderMeSecClicked"),
    ADOBE_ACTION_STOREFINDER_ME_FIND_A_STORE_NAME("storeFinderMeSecDifStore"),
    ADOBE_ACTION_STOREFINDER_GET_DIRECTIONS("storeFinderStoreDirection"),
    ADOBE_ACTION_STOREFINDER_DETAILS("storeFinderStoreDetails"),

    ADOBE_ACTION_STOREFINDER_WALK_ROUTE("storeFinderWalkRoute"),
    ADOBE_ACTION_STOREFINDER_DRIVE_ROUTE("storeFinderDriveRoute"),
    ADOBE_ACTION_STOREFINDER_TRANSPORT_ROUTE("storeFinderTransportRoute"),
    ADOBE_ACTION_STOREFINDER_HOME_DISPLAYED_NAME("storeFinderHomepageDisplayed"),
    ADOBE_ACTION_STOREFINDER_HOME_CLICKED_NAME("storeFinderHomepageClicked"),
    ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_DISPLAYED_NAME("storeFinderLocOffBannerDis"),
    ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_CLICKED_NAME("storeFinderLocOffBannerClicked"),
    ADOBE_ACTION_STOREFINDER_HOME_OPENED_NAME("storeFinderHomepageOpened"),
    ADOBE_ACTION_STOREFINDER_SEARCH_RESULTS_NAME("storeFinderSearchResults"),
    ADOBE_ACTION_STOREFINDER_HOME_FIND_A_STORE_NAME("storeFinderHomepageDifStore"),
    ADOBE_ACTION_COMPONENT_CLICKED_NAME("componentClick"),
    ADOBE_ACTION_SIZE_GUIDE_CLICKED_NAME("pdpSizeGuide"),

    ADOBE_ACTION_PDP_MORE_INFO_CLICKED_NAME("pdpMoreInfo"),
    ADOBE_ACTION_PDP_STL_SCROLLED_NAME("pdpSTLscroll"),
    ADOBE_ACTION_PDP_STL_CLICKED_NAME("pdpSTLprodClick"),
    ADOBE_ACTION_EXPLORE_NEW_IN_SCROLL_NAME("exploreNewinScroll"),
    ADOBE_ACTION_MERGED_BAG_ICON_CLICKED_NAME("mergedBagClick"),
    ADOBE_ACTION_SHARE_PDP_CLICKED_NAME("share_pdp"),
    ADOBE_ACTION_BIO_AUTH_JOIN_CREATE_NAME("bioAuthEnrolledFromJoinCreate"),
    ADOBE_ACTION_BIO_AUTH_SIGN_IN_NAME("bioAuthEnrolledFromSignIn"),
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_SUCCESS_NAME("bioAuthRecognitionSuccess"),
    /**
     * The label ends in "Failed" rather than a word matching the constant's name, so searching
     * recorded labels for the constant's wording will not find it.
     */
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_UNSUCCESS_NAME("bioAuthRecognitionFailed"),
    ADOBE_ACTION_BIO_AUTH_SKIP_NAME("bioAuthNotAllowedOrSkipped"),
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_NAME("bioAuthRecognitionNotSupported"),
    ADOBE_ACTION_ROOT_ENABLED("rootedJailbroken"),

    /**
     * Each bottom-navigation icon has two constants whose labels differ only by the v1 or v2
     * suffix, so the two icon variants are counted separately.
     */
    ADOBE_ACTION_BOTTOM_NAV_HOME_ICON("navBotHomev1"),
    ADOBE_ACTION_BOTTOM_NAV_HOME_NEW_ICON("navBotHomev2"),
    ADOBE_ACTION_BOTTOM_NAV_EXPLORE_ICON("navBotExplorev1"),
    ADOBE_ACTION_BOTTOM_NAV_EXPLORE_NEW_ICON("navBotExplorev2"),
    ADOBE_ACTION_BOTTOM_NAV_BAG_ICON("navBotBagv1"),
    ADOBE_ACTION_BOTTOM_NAV_BAG_NEW_ICON("navBotBagv2"),
    /**
     * The split bag and saved-items entries use "separated" labels instead of the navBot pattern
     * above.
     */
    ADOBE_ACTION_BOTTOM_NAV_SPLIT_BAG_ICON("separatedBagClick"),
    ADOBE_ACTION_BOTTOM_NAV_SPLIT_SAVED_ITEMS_ICON("separatedSavedItemClick")
}
