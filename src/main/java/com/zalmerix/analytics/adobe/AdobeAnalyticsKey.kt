/*
 * Enum entries pair a constant in code with the dotted tracking key string it stands for. Each key
 * has the shape nlapp.<group>.<name>, and most groups are action, bag, page, list, user or global.
 * Only the value string leaves the app; the entry name matters only inside Kotlin. Strings are
 * compared exactly, so a change in case or spelling produces a different key.
 */
package com.zalmerix.analytics.adobe

/**
 * The value property holds the string that is reported. An entry's name can be renamed freely, but
 * changing value changes what gets tracked.
 */
enum class AdobeAnalyticsKey(val value: String) {
    // Deeplink
    ADOBE_DEEPLINK_CAMPAIGN_KEY("nlapp.push.campaign"),
    /**
     * The deeplink group mixes namespaces: the campaign key is under nlapp.push, and these three
     * are under nlapp.global.
     */
    ADOBE_DEEPLINK_EX_CAM_KEY("nlapp.global.appExtcam"),
    ADOBE_DEEPLINK_REFERRER_KEY("nlapp.global.appReferrer"),
    ADOBE_DEEPLINK_KEY("nlapp.global.deepLink"),

    // Action Tracking
    ADOBE_ACTION_ADD_TO_SAVED_ITEMS_KEY("nlapp.list.wishlistAddType"),
    ADOBE_ACTION_REMOVE_FROM_SAVED_ITEMS_KEY("nlapp.list.wishlistRemoveType"),
    ADOBE_ACTION_SKIP_REGISTRATION("nlapp.skip.registration"),

    /**
     * The user keys use snake_case under nlapp.user, while most other keys use camelCase. Keep
     * that spelling when adding keys to this group.
     */
    ADOBE_ACTION_USER_USER_ID("nlapp.user.user_id"),
    ADOBE_ACTION_USER_EMAIL("nlapp.user.md5_email"),
    ADOBE_ACTION_USER_LOGIN_STATUS("nlapp.user.login_status"),
    ADOBE_ACTION_USER_NEWSLETTER("nlapp.user.newsletter_signup"),
    ADOBE_ACTION_USER_SUBSCRIPTIONS("nlapp.user.subscriptions"),

    /**
     * This key sits in the nlapp.page.products namespace, although its neighbours are under
     * nlapp.bag.
     */
    ADOBE_ACTION_SAVED_ITEM_COUNT_KEY("nlapp.page.products.countOfSavedItems"),
    ADOBE_ACTION_SAVED_ITEM_ADD_TO_BAG_KEY("nlapp.bag.savedItemCarouselAddBag"),
    ADOBE_ACTION_PROMO_CODE_APPLY_KEY("nlapp.bag.promoApply"),
    ADOBE_ACTION_PROMO_CODE_VALUE_KEY("nlapp.bag.promoCode"),

    ADOBE_ACTION_EDIT_CHANGE_SIZE_KEY("nlapp.bag.changeSize"),
    ADOBE_ACTION_EDIT_CHANGE_QTY_KEY("nlapp.bag.changeQuantity"),
    ADOBE_ACTION_EDIT_CHANGE_COLOR_KEY("nlapp.bag.changeColour"),

    ADOBE_ACTION_CHECKOUT_KEY("nlapp.bag.checkoutBtn"),
    ADOBE_ACTION_CHECKOUT_PDT_TOTAL("nlapp.bag.productTotal"),
    ADOBE_ACTION_CHECKOUT_PDT_QTY_KEY("nlapp.bag.productQty"),
    /**
     * The timestamp key uses nlapp.action, while the rest of the checkout group uses nlapp.bag.
     */
    ADOBE_ACTION_CHECKOUT_TIMESTAMP_KEY("nlapp.action.timestamp"),

    /**
     * This value is the same string as ADOBE_ACTION_ADD_TO_SAVED_ITEMS_KEY. The two entries can't
     * be told apart by value, and a search of entries by value finds the earlier entry first.
     */
    ADOBE_ACTION_WISH_LIST_ADD_KEY("nlapp.list.wishlistAddType"),
    ADOBE_ACTION_SAVED_ITEMS_CAROUSEL_KEY("nlapp.bag.savedItemCarousel"),
    ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_CAMERA_KEY("nlapp.action.dralefenSearchPageClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_BAR_CAMERA_KEY("nlapp.action.dralefenSearchBarClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_BARCODE_KEY("nlapp.action.dralefenBarcodeSearchPageClick"),
    ADOBE_ACTION_DRALEFEN_SEARCH_BAR_BARCODE_KEY("nlapp.action.dralefenBarcodeClick"),
    ADOBE_ACTION_DRALEFEN_HOMEPAGE_KEY("nlapp.action.dralefenHomepageClick"),
    /**
     * Unlike the other Dralefen entries, this uses the nlapp.page namespace.
     */
    ADOBE_ACTION_DRALEFEN_RESULTS_KEY("nlapp.page.results"),
    /**
     * Most store finder entries are under nlapp.action, and many value names are abbreviated, such
     * as MeSec and DifStore. The entry names spell out the same events more fully.
     */
    ADOBE_ACTION_STOREFINDER_ME_DISPLAYED_KEY("nlapp.action.storeFinderMeSecDisplayed"),
    ADOBE_ACTION_STOREFINDER_ME_STOREDETAILS_KEY("nlapp.action.storeFinderMeSecClicked"),
    ADOBE_ACTION_STOREFINDER_ME_FIND_A_STORE_KEY("nlapp.action.storeFinderMeSecDifStore"),
    ADOBE_ACTION_STOREFINDER_GET_DIRECTIONS_KEY("nlapp.action.storeFinderStoreDirection"),
    ADOBE_ACTION_STOREFINDER_DETAILS_KEY("nlapp.action.storeFinderStoreDetails"),
    ADOBE_ACTION_STOREFINDER_WALK_ROUTE_KEY("nlapp.action.storeFinderWalkRoute"),
    ADOBE_ACTION_STOREFINDER_DRIVE_ROUTE_KEY("nlapp.action.storeFinderDriveRoute"),
    ADOBE_ACTION_STOREFINDER_TRANSPORT_ROUTE_KEY("nlapp.action.storeFinderTransportRoute"),
    ADOBE_ACTION_STOREFINDER_HOME_DISPLAYED_KEY("nlapp.action.storeFinderHomepageDisplayed"),
    ADOBE_ACTION_STOREFINDER_HOME_CLICKED_KEY("nlapp.action.storeFinderHomepageClicked"),
    ADOBE_ACTION_STOREFINDER_HOME_OPENED_KEY("nlapp.action.storeFinderHomepageOpened"),
    ADOBE_ACTION_STOREFINDER_HOME_FIND_A_DIF_STORE_KEY("nlapp.action.storeFinderHomepageDifStore"),
    /**
     * The NO_LOC entries map to LocOffBanner names, so the value does not repeat the entry name.
     */
    ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_DISPLAYED_KEY("nlapp.action.storeFinderLocOffBannerDis"),
    ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_CLICKED_KEY("nlapp.action.storeFinderLocOffBannerClicked"),
    ADOBE_ACTION_SIZE_GUIDE_CLICKED_KEY("nlapp.action.pdpSizeGuide"),
    ADOBE_ACTION_PDP_MORE_INFO_CLICKED_KEY("nlapp.action.pdpMoreInfo"),
    ADOBE_ACTION_PDP_STL_SCROLLED_KEY("nlapp.action.pdpSTLscroll"),
    ADOBE_ACTION_PDP_STL_CLICKED_KEY("nlapp.action.pdpSTLprodClick"),
    ADOBE_ACTION_STOREFINDER_SEARCH_RESULTS_KEY("nlapp.action.storeFinderSearchResults"),
    /**
     * The search term key uses its own nlapp.storefinder namespace, unlike the nlapp.action store
     * finder keys around it.
     */
    ADOBE_ACTION_STOREFINDER_SEARCH_TERM_KEY("nlapp.storefinder.search"),

    /**
     * The click key is under nlapp.action, but the component key on the next line is under
     * nlapp.page.
     */
    ADOBE_ACTION_COMPONENT_CLICKED_KEY("nlapp.action.compClick"),
    ADOBE_ACTION_COMPONENT_KEY("nlapp.page.comp"),
    ADOBE_ACTION_EXPLORE_NEW_IN_SCROLL_KEY("nlapp.action.exploreNewinScroll"),
    ADOBE_ACTION_MERGED_BAG_ICON_CLICKED_KEY("nlapp.action.mergedBagClick"),
    /**
     * This is the only key in the nlapp.test namespace.
     */
    ADOBE_ACTION_TAGGSTAR_KEY("nlapp.test.taggstar"),
    ADOBE_ACTION_SHARE_PDP_CLICKED_KEY("nlapp.action.sharePdpClick"),

    // Biometrics
    ADOBE_ACTION_BIO_AUTH_JOIN_CREATE_KEY("nlapp.action.bioAuthEnrolledFromJoinCreate"),
    ADOBE_ACTION_BIO_AUTH_SIGN_IN_KEY("nlapp.action.bioAuthEnrolledFromSignIn"),
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_SUCCESS_KEY("nlapp.action.bioAuthRecognitionSuccess"),
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_FAILED_KEY("nlapp.action.bioAuthRecognitionFailed"),
    ADOBE_ACTION_BIO_AUTH_NOT_ALLOWED_OR_SKIPPED_KEY("nlapp.action.bioAuthNotAllowedOrSkipped"),
    ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_KEY("nlapp.action.bioAuthRecognitionNotSupported"),

    /**
     * This key is separate from the jailbroken_device event name that
     * EventAnalyticsTracker.trackRootEnabled logs, so renaming one does not affect the other.
     */
    ADOBE_ACTION_ROOT_ENABLED("nlapp.action.rootedJailbroken"),

    // Bottom Navigation Tracking
    ADOBE_ACTION_BOTTOM_NAV_HOME_ICON_KEY("nlapp.action.navBotHomev1"),
    /**
     * Each bottom navigation icon has a v1 and a v2 key that differ only in that suffix. The
     * caller's choice of entry decides which variant is recorded.
     */
    ADOBE_ACTION_BOTTOM_NAV_HOME_NEW_ICON_KEY("nlapp.action.navBotHomev2"),
    ADOBE_ACTION_BOTTOM_NAV_EXPLORE_ICON_KEY("nlapp.action.navBotExplorev1"),
    ADOBE_ACTION_BOTTOM_NAV_EXPLORE_NEW_ICON_KEY("nlapp.action.navBotExplorev2"),
    ADOBE_ACTION_BOTTOM_NAV_BAG_ICON_KEY("nlapp.action.navBotBagv1"),
    ADOBE_ACTION_BOTTOM_NAV_BAG_NEW_ICON_KEY("nlapp.action.navBotBagv2"),
    /**
     * The separated bag and saved item clicks have no version suffix, unlike the v1 and v2 icon
     * keys above.
     */
    ADOBE_ACTION_BOTTOM_NAV_SPLIT_BAG_CLICK("nlapp.action.separatedBagClick"),
    ADOBE_ACTION_BOTTOM_NAV_SPLIT_SAVED_ITEMS_CLICK("nlapp.action.separatedSavedItemClick")
}
