package com.zalmerix.app

import android.content.Context
import com.tigerspike.newlook.R
import com.zalmerix.app.util.ImageUrlBuilder

/**
 * Where the shop's web pages are: host and path without a scheme (ImageUrlBuilder adds it), "%s"
 * taking the country site. The host is the setting web.baseUrl (a system property, e.g.
 * "//127.0.0.1:8080/"), else the web_base_url resource. The help-centre pages are whole addresses
 * (WebUrlBuilder hands them on as they are), so they get their scheme here.
 */
class Environment(private val base: String) {
    private val help = "$base%s/help/"
    private val account = "$base%s/my-account/"

    fun baseWebUrl() = base
    fun authUrl() = "$base%s/login"
    fun checkoutUrl() = "$base%s/checkout"
    fun storeStockLookupUrl() = "$base%s/json/store-stock-lookup"
    fun sizeGuideUrl() = "$base%s/framework/size-guide-"
    fun deliveryInfoUrl() = help + "delivery"
    fun contactUsUrl() = help + "contact-us"
    fun termsAndConditionsUrl() = help + "terms-and-conditions"
    fun returnsAndRefundsUrl() = help + "returns-and-refunds"
    fun privacyPolicyUrl() = help + "privacy-policy"
    fun myNewLookOrdersUrl() = account + "orders"
    fun myNewLookPersonalDetailsUrl() = account + "personal-details"
    fun myNewLookContactPrefsUrl() = account + "contact-preferences"
    fun myNewLookAddressesUrl() = account + "addresses"
    fun myNewLookCollectionPointsUrl() = account + "collection-points"
    fun myNewLookPaymentCardsUrl() = account + "payment-cards"
    fun whereIsMyOrderUrlUK() = helpCentre("en-gb", "where-is-my-order")
    fun whereIsMyOrderUrlFR() = helpCentre("fr", "where-is-my-order")
    fun whereIsMyOrderUrlDE() = helpCentre("de", "where-is-my-order")
    fun whereIsMyOrderUrlROW() = helpCentre("en", "where-is-my-order")
    fun canICancelMyOrderUrlUK() = helpCentre("en-gb", "cancel-my-order")
    fun canICancelMyOrderUrlFR() = helpCentre("fr", "cancel-my-order")
    fun canICancelMyOrderUrlDE() = helpCentre("de", "cancel-my-order")
    fun canICancelMyOrderUrlROW() = helpCentre("en", "cancel-my-order")

    private fun helpCentre(locale: String, page: String) = ImageUrlBuilder.of(null).setPath("${base}hc/$locale/$page").toString()
}

fun provideEnvironment(context: Context) =
    Environment(System.getProperty("web.baseUrl", context.getString(R.string.web_base_url)))
