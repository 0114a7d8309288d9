/*
 * Turns app interactions into flat string maps keyed by AdobeKey and AdobeAnalyticsKey values. The
 * interactions covered are bag changes, saved items, promo codes, checkout, store finder,
 * navigation, biometric sign-in and page views. Every public method starts from a fresh map:
 * either the bare map from newBaseMap, or the page-view map from mapPageViewModel, which itself
 * starts from newBaseMap, so each result carries the channel and the "Android <version>" entries.
 * Methods then add an action flag, usually the string "true", and a fixed event name under the
 * events key, plus a products string or model fields where the interaction has them. The mapper
 * holds no state besides appVersionName, so calls can come in any order and each returned map
 * belongs only to its caller.
 */
package com.zalmerix.analytics.adobe

import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.CardInteraction
import com.zalmerix.analytics.CheckoutModel
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.analytics.PromoCodeModel
import com.zalmerix.analytics.SignInModel
import com.zalmerix.analytics.StoreFinderSearchModel

/**
 * Holds only the version name used in every map, and no method writes shared state, so one
 * instance can serve all calls.
 */
class AdobeAnalyticsMapper(private val appVersionName: String) {

    /**
     * Builds a page-view map for the given page, then adds the products string, the add type and
     * the events list. The products string follows ";id;;;extras;" with quantity and formatted
     * price as extras; for productId "123", quantity 2 and priceFormatted "9.99" it becomes
     * ";123;;;event20=2|event21=9.99;". Each %s uses the value's toString, so a numeric quantity
     * appears as plain digits.
     */
    fun mapBasketAdd(model: BagAnalyticsModel): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(model.pageName))
        val eventProductsValue = String.format("event20=%s|event21=%s", model.quantity, model.priceFormatted)
        val eventProducts = String.format(";%s;;;%s;", model.productId, eventProductsValue)
        // Carousel adds report the fixed label "Saved Items Carousel" and all others report the
        // page name they came from, so this one key tells both sources apart.
        if (model.isFromCarousel) {
            event.put(AdobeKey.ADOBE_BASKET_ADD_TYPE_KEY.value, "Saved Items Carousel")
        } else {
            event.put(AdobeKey.ADOBE_BASKET_ADD_TYPE_KEY.value, model.pageName)
        }
        event.put(AdobeKey.ADOBE_PRODUCTS_KEY.value, eventProducts)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "scAdd, event20, event21")

        return event
    }

    /**
     * Uses the base map without a page type, because there is no page model to derive one from.
     */
    fun mapSavedItemAddToBag(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SAVED_ITEM_ADD_TO_BAG_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event114")

        return event
    }

    /**
     * Same shape as mapBasketAdd, except the quantity goes under event36 and the events list
     * starts with scRemove. For example, productId "123", quantity 1 and price "5.00" give
     * ";123;;;event36=1|event21=5.00;".
     */
    fun mapBasketRemove(model: BagAnalyticsModel): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(model.pageName))
        val eventProducts = String.format("event36=%s|event21=%s", model.quantity, model.priceFormatted)
        val eventProductsFinal = String.format(";%s;;;%s;", model.productId, eventProducts)
        if (model.isFromCarousel) {
            event.put(AdobeKey.ADOBE_BASKET_ADD_TYPE_KEY.value, "Saved Items Carousel")
        } else {
            event.put(AdobeKey.ADOBE_BASKET_ADD_TYPE_KEY.value, model.pageName)
        }
        event.put(AdobeKey.ADOBE_PRODUCTS_KEY.value, eventProductsFinal)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "scRemove, event36, event21")

        return event
    }

    /**
     * The flag isAddingSavedItem picks the action key and the event name together, so adds and
     * removes never share either one. The chosen event name goes into the products string's extras
     * slot as well as under the events key, for example ";123;;;event90;" for an add. The action
     * key's value is the page name rather than "true".
     */
    fun mapSavedItemToggle(productAnalyticModel: ProductAnalyticModel): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(productAnalyticModel.pageName))
        val adobeActionKey: String
        val eventName: String
        if (productAnalyticModel.isAddingSavedItem) {
            adobeActionKey = AdobeAnalyticsKey.ADOBE_ACTION_ADD_TO_SAVED_ITEMS_KEY.value
            eventName = "event90"
        } else {
            adobeActionKey = AdobeAnalyticsKey.ADOBE_ACTION_REMOVE_FROM_SAVED_ITEMS_KEY.value
            eventName = "event91"
        }
        val eventProductsForSavedItem = String.format(";%s;;;%s;", productAnalyticModel.productId, eventName)
        event.put(adobeActionKey, productAnalyticModel.pageName)
        event.put(AdobeKey.ADOBE_PRODUCTS_KEY.value, eventProductsForSavedItem)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, eventName)

        return event
    }

    /**
     * Sends the code itself under the promo value key, next to the apply flag.
     */
    fun mapPromoApply(model: PromoCodeModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PROMO_CODE_APPLY_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PROMO_CODE_VALUE_KEY.value, model.promoCodeValue)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event115")

        return event
    }

    /**
     * Puts the same two keys as mapPromoApply; only the value under the events key differs, so
     * that value is what separates apply from remove in the resulting map.
     */
    fun mapPromoRemove(model: PromoCodeModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PROMO_CODE_APPLY_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PROMO_CODE_VALUE_KEY.value, model.promoCodeValue)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event116")

        return event
    }

    fun mapEditChangeQty(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_EDIT_CHANGE_QTY_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event120")

        return event
    }

    /**
     * The four barcode and camera methods below differ only in action key and event name; each
     * sends a bare base map with no page type.
     */
    fun mapSearchBarBarcode(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_SEARCH_BAR_BARCODE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event144")

        return event
    }

    fun mapSearchPageBarcode(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_BARCODE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event150")

        return event
    }

    fun mapSearchBarCamera(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_SEARCH_BAR_CAMERA_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event125")

        return event
    }

    fun mapSearchPageCamera(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_SEARCH_PAGE_CAMERA_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event126")

        return event
    }

    fun mapHomepage(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_HOMEPAGE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event124")

        return event
    }

    /**
     * Uses the fixed results page name for the page type and writes the count as decimal text, so
     * 0 becomes "0"; no events key is set here.
     */
    fun mapDralefenResults(resultCount: Int): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(AdobeActionName.ADOBE_ACTION_DRALEFEN_RESULTS_NAME.value))
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_DRALEFEN_RESULTS_KEY.value, resultCount.toString())

        return event
    }

    fun mapMergedBagIconClicked(): MutableMap<String, String> {
        // Goes through mapPageViewModel with a fixed action name, so unlike the other flag methods
        // this map also carries a page type of that name plus ":app".
        val event = mapPageViewModel(PageViewAnalyticsModel(AdobeActionName.ADOBE_ACTION_MERGED_BAG_ICON_CLICKED_NAME.value))
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_MERGED_BAG_ICON_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event169")

        return event
    }

    fun mapEditChangeColor(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_EDIT_CHANGE_COLOR_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event118")

        return event
    }

    fun mapEditChangeSize(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_EDIT_CHANGE_SIZE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event119")

        return event
    }

    /**
     * The fixed page name gives a page type of "saved items:app"; the count is written in decimal,
     * so 12 becomes "12".
     */
    fun mapSavedItemCount(savedItemCount: Int): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel("saved items"))
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SAVED_ITEM_COUNT_KEY.value, savedItemCount.toString())

        return event
    }

    /**
     * The page name fills both the page type (with ":app" added) and the skip key, and the login
     * status is the fixed "Anonymous".
     */
    fun mapSkipRegistration(pageName: String): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(pageName))
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SKIP_REGISTRATION.value, pageName)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_LOGIN_STATUS.value, "Anonymous")

        return event
    }

    /**
     * Quantity, total and timestamp are copied as given from the model, with no formatting here.
     */
    fun mapCheckout(checkoutModel: CheckoutModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_CHECKOUT_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_CHECKOUT_PDT_QTY_KEY.value, checkoutModel.productQty)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_CHECKOUT_PDT_TOTAL.value, checkoutModel.productTotal)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_CHECKOUT_TIMESTAMP_KEY.value, checkoutModel.timestamp)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event117")
        // An empty promo string leaves the key out entirely rather than sending an empty value.
        if (checkoutModel.promocodes.isNotEmpty()) {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_PROMO_CODE_VALUE_KEY.value, checkoutModel.promocodes)
        }
        return event
    }

    /**
     * Each of the four listed interactions maps to its own event name and lower-case label. Any
     * other value leaves both as empty strings, and those empty strings are still put under the
     * events and carousel keys.
     */
    fun mapCarouselState(model: CardInteraction): MutableMap<String, String> {
        val event = newBaseMap()
        var eventName = ""
        var actionValue = ""
        when (model) {
            CardInteraction.DISPLAYED -> {
                eventName = "event110"
                actionValue = "displayed"
            }
            CardInteraction.CLOSED -> {
                eventName = "event111"
                actionValue = "closed"
            }
            CardInteraction.OPENED -> {
                eventName = "event112"
                actionValue = "opened"
            }
            CardInteraction.SWIPED -> {
                eventName = "event113"
                actionValue = "swiped"
            }
            else -> {
            }
        }
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, eventName)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SAVED_ITEMS_CAROUSEL_KEY.value, actionValue)

        return event
    }

    /**
     * The empty page name yields a page type of just ":app". User fields are copied from the model
     * unchanged, with the email value taken from its hashEmail field.
     */
    fun mapUser(model: SignInModel): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(""))
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_USER_ID.value, model.userId)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_LOGIN_STATUS.value, "Anonymous")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_EMAIL.value, model.hashEmail)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_NEWSLETTER.value, model.newsletterSignup)
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_USER_SUBSCRIPTIONS.value, model.userSubscriptions)

        return event
    }

    /**
     * The event name sits both in the products extras and under the events key, so productId "A1"
     * gives ";A1;;;event90;". Passing the result to addProdView replaces the events value with
     * "prodView" but leaves the products string in place.
     */
    fun mapProductView(productId: String, pageName: String): MutableMap<String, String> {
        val event = mapPageViewModel(PageViewAnalyticsModel(pageName))
        val eventProducts = String.format(";%s;;;%s;", productId, "event90")
        event.put(AdobeKey.ADOBE_PRODUCTS_KEY.value, eventProducts)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event90")

        return event
    }

    /**
     * Wraps a bare name in a fresh model, so no campaign, referrer, deeplink or variant keys are
     * added, and the page type becomes the name plus ":app".
     */
    fun mapPageViewName(pageName: String): MutableMap<String, String> {
        return mapPageViewModel(PageViewAnalyticsModel(pageName))
    }

    /**
     * Uses the same action key as mapEditChangeSize but a different event name; the order of the
     * two puts does not matter because the keys differ.
     */
    fun mapEditChangeSizeAlt(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event121")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_EDIT_CHANGE_SIZE_KEY.value, "true")

        return event
    }

    /**
     * The page type becomes ":app" with nothing before it.
     */
    fun mapEmptyPage(): MutableMap<String, String> {
        return mapPageViewModel(PageViewAnalyticsModel(""))
    }

    /**
     * The store finder methods from here on each pair one action key with one event name on a bare
     * base map; none sets a page type.
     */
    fun mapStoreFinderMeDisplayed(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_ME_DISPLAYED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event131")

        return event
    }

    fun mapStoreFinderFindStore(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_ME_FIND_A_STORE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event133")

        return event
    }

    fun mapStoreFinderDetails(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_ME_STOREDETAILS_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event132")

        return event
    }

    fun mapStoreFinderDirections(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_GET_DIRECTIONS_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event136")

        return event
    }

    /**
     * The search term is copied from the model unchanged, alongside the results flag.
     */
    fun mapStoreFinderSearch(storeFinderSearchModel: StoreFinderSearchModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_SEARCH_RESULTS_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_SEARCH_TERM_KEY.value, storeFinderSearchModel.searchTerm)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event134")

        return event
    }

    fun mapStoreFinderStoreDetails(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_DETAILS_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event135")

        return event
    }

    /**
     * Walk, drive and transport routes each get their own key and event name, so the route type is
     * readable from either value.
     */
    fun mapStoreFinderWalkRoute(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_WALK_ROUTE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event137")
        return event
    }

    fun mapStoreFinderDriveRoute(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_DRIVE_ROUTE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event138")
        return event
    }

    fun mapStoreFinderTransportRoute(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_TRANSPORT_ROUTE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event139")
        return event
    }

    fun mapStoreFinderHomeDisplayed(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_DISPLAYED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event127")

        return event
    }

    fun mapStoreFinderHomeClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event129")

        return event
    }

    fun mapStoreFinderHomeOpened(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_OPENED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event128")

        return event
    }

    fun mapStoreFinderHomeNoLocDisplayed(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_DISPLAYED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event140")

        return event
    }

    /**
     * Joins type, name and value with "|" in that order; for example, type "Banner", name "Hero"
     * and value "2" give "Banner|Hero|2".
     */
    fun mapComponentClicked(analyticsModel: ComponentAnalyticsModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_COMPONENT_CLICKED_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_COMPONENT_KEY.value,
            analyticsModel.type + "|" + analyticsModel.name + "|" + analyticsModel.value)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event143")

        return event
    }

    /**
     * The first two segments are fixed, so only name and value come from the model; name "Look"
     * and value "3" give "Explore|OneItemEditorialComponent|Look|3". The clicked flag and the
     * event name match mapComponentClicked.
     */
    fun mapExploreComponentClicked(analyticsModel: ComponentAnalyticsModel): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_COMPONENT_CLICKED_KEY.value, "true")
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_COMPONENT_KEY.value,
            "Explore|OneItemEditorialComponent|" + analyticsModel.name + "|" + analyticsModel.value)
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event143")

        return event
    }

    fun mapStoreFinderHomeNoLocClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_NO_LOC_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event141")

        return event
    }

    fun mapSizeGuideClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SIZE_GUIDE_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event146")

        return event
    }

    fun mapPdpMoreInfoClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PDP_MORE_INFO_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event145")

        return event
    }

    fun mapPdpStlScrolled(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PDP_STL_SCROLLED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event161")

        return event
    }

    fun mapPdpStlClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_PDP_STL_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event162")

        return event
    }

    /**
     * The base map has no page type, so this puts the raw page name without the ":app" suffix that
     * mapPageViewModel adds. A page name of "new in" is sent as exactly "new in".
     */
    fun mapExploreNewInScroll(pageName: String): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_EXPLORE_NEW_IN_SCROLL_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event163")
        // overriding Adobe Page Type same as pageName
        event.put(AdobeKey.ADOBE_PAGE_TYPE_KEY.value, pageName)
        return event
    }

    fun mapStoreFinderFindDifferentStore(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_STOREFINDER_HOME_FIND_A_DIF_STORE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event130")

        return event
    }

    fun mapSharePdpClicked(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_SHARE_PDP_CLICKED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event188")
        return event
    }

    /**
     * The biometric methods below each send one flag and one event name on a bare base map; the
     * success and failed outcomes use separate keys, not one key with different values.
     */
    fun mapBioAuthJoinCreate(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_JOIN_CREATE_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event189")
        return event
    }

    fun mapBioAuthSignIn(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_SIGN_IN_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event190")
        return event
    }

    fun mapBioAuthRecognitionSuccess(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_RECOGNITION_SUCCESS_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event191")
        return event
    }

    fun mapBioAuthRecognitionFailed(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_RECOGNITION_FAILED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event192")
        return event
    }

    fun mapBioAuthNotAllowed(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_NOT_ALLOWED_OR_SKIPPED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event193")
        return event
    }

    fun mapBioAuthNotSupported(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_KEY.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event194")
        return event
    }

    /**
     * Sends a single flag and event name, with no page type.
     */
    fun mapRootEnabled(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_ROOT_ENABLED.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event201")

        return event
    }

    /**
     * isNew picks both the action key and the event name, so taps on the new icon and the plain
     * icon land under separate keys.
     */
    fun mapBagNavIcon(isNew: Boolean): MutableMap<String, String> {
        val event = newBaseMap()
        if (isNew) {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_BAG_NEW_ICON_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event198")
        } else {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_BAG_ICON_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event195")
        }
        return event
    }

    /**
     * Follows the same pattern as mapBagNavIcon: isNew picks both key and event name.
     */
    fun mapExploreNavIcon(isNew: Boolean): MutableMap<String, String> {
        val event = newBaseMap()
        if (isNew) {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_EXPLORE_NEW_ICON_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event199")
        } else {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_EXPLORE_ICON_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event196")
        }
        return event
    }

    /**
     * Both branches put the same key and value; isNew only picks the event name, event200 or
     * event197.
     */
    fun mapBioAuthNotSupportedNav(isNew: Boolean): MutableMap<String, String> {
        val event = newBaseMap()
        if (isNew) {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event200")
        } else {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_BIO_AUTH_RECOGNITION_NOT_SUPPORTED_KEY.value, "true")
            event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event197")
        }
        return event
    }

    /**
     * The split bag and split saved-items clicks each get their own key and event name on a bare
     * base map.
     */
    fun mapSplitBagClick(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_SPLIT_BAG_CLICK.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event207")
        return event
    }

    fun mapSplitSavedItemsClick(): MutableMap<String, String> {
        val event = newBaseMap()
        event.put(AdobeAnalyticsKey.ADOBE_ACTION_BOTTOM_NAV_SPLIT_SAVED_ITEMS_CLICK.value, "true")
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "event208")
        return event
    }

    /**
     * Shared by every page-view style method. If the model's pageType is empty, it is set to
     * pageName on the model itself, so the caller's object keeps that value after the call.
     * Campaign, external campaign, referrer and the TaggStar variant are added only when
     * non-empty, and the deeplink flag only when true, so missing data means missing keys, never
     * empty values.
     */
    fun mapPageViewModel(pageViewAnalyticsModel: PageViewAnalyticsModel): MutableMap<String, String> {
        val event = newBaseMap()
        if (pageViewAnalyticsModel.pageType.isEmpty()) {
            pageViewAnalyticsModel.pageType = pageViewAnalyticsModel.pageName
        }

        if (pageViewAnalyticsModel.campaignName.isNotEmpty()) {
            event.put(AdobeAnalyticsKey.ADOBE_DEEPLINK_CAMPAIGN_KEY.value, pageViewAnalyticsModel.campaignName)
        }
        if (pageViewAnalyticsModel.externalCampaign.isNotEmpty()) {
            event.put(AdobeAnalyticsKey.ADOBE_DEEPLINK_EX_CAM_KEY.value, pageViewAnalyticsModel.externalCampaign)
        }
        if (pageViewAnalyticsModel.referrer.isNotEmpty()) {
            event.put(AdobeAnalyticsKey.ADOBE_DEEPLINK_REFERRER_KEY.value, pageViewAnalyticsModel.referrer)
        }
        if (pageViewAnalyticsModel.isDeeplink) {
            event.put(AdobeAnalyticsKey.ADOBE_DEEPLINK_KEY.value, "Yes")
        }
        if (pageViewAnalyticsModel.taggStarVariant.isNotEmpty()) {
            event.put(AdobeAnalyticsKey.ADOBE_ACTION_TAGGSTAR_KEY.value, pageViewAnalyticsModel.taggStarVariant)
        }
        // Appends ":app" to the page type: pageName "bag" with no pageType becomes "bag:app", and
        // an empty name becomes ":app".
        event.put(AdobeKey.ADOBE_PAGE_TYPE_KEY.value, pageViewAnalyticsModel.pageType + ":app")

        return event
    }

    /**
     * Changes the given map in place and returns that same instance. Any earlier events value,
     * such as "event90" from mapProductView, is replaced rather than added to.
     */
    fun addProdView(event: MutableMap<String, String>): MutableMap<String, String> {
        event.put(AdobeKey.ADOBE_EVENTS_KEY.value, "prodView")

        return event
    }

    /**
     * Builds a new HashMap on every call, so no two events share a map; appVersionName "5.2.1"
     * gives "Android 5.2.1". These two entries are the only keys every result is sure to carry.
     */
    private fun newBaseMap(): MutableMap<String, String> {
        val version = String.format("Android %s", appVersionName)
        return hashMapOf(
            AdobeKey.ADOBE_CHANNEL_KEY.value to "App",
            AdobeKey.ADOBE_VERSION_KEY.value to version
        )
    }
}
