/*
 * Classifies URL strings with plain substring or prefix tests against fixed path, host and scheme
 * fragments, and reads the country and language query values. It also rewrites Apple Maps links to
 * Google Maps, builds a shareable product URL on the web base from the environment config, and
 * strips query strings. Each method stands alone and keeps no state beyond the config read at
 * construction.
 */
package com.zalmerix.app.util

import android.content.Context
import android.net.Uri
import com.zalmerix.app.provideEnvironment

class LinkClassifier(private val context: Context) {

    private val networkConfig = provideEnvironment(context)

    /**
     * The only key readable outside the class. getCountry returns null when its value is absent,
     * while getLanguage turns an absent language into an empty string.
     */
    val countryParam             = "country"
    private val languageParam    = "language"
    private val telScheme        = "tel:"
    private val cartPath         = "/cart"
    private val sizeGuidePrefix  = "framework/size-guide-mens-"
    private val orderConfirmationPath  = "/checkout/orderConfirmation"
    private val singleCheckoutPath     = "/checkout/single"
    private val checkoutQuery          = "/checkout?"
    private val mapsAppleHost    = "maps.apple.com"
    private val mapsGoogleHost   = "maps.google.com"
    private val storeStockLookupPath = "/json/store-stock-lookup"
    private val storePath            = "/store/"
    private val shareCampaignParam   = "extcam=UK_SOC_APPPDPSHARE"
    private val baseUrl                  = "https://www.shop.example/"
    private val productSegment           = "p"
    private val categorySegment          = "c"
    private val slash                    = "/"
    private val questionMark             = "?"

    fun getCountry(url: String): String? =
        Uri.parse(url)?.getQueryParameter(countryParam)

    fun getLanguage(url: String): String =
        Uri.parse(url).getQueryParameter(languageParam) ?: ""

    /**
     * This and the following checks match anywhere in the string, query included, so a URL
     * carrying "/cart" inside a parameter also counts.
     */
    fun isSizeGuideUrl(url: String): Boolean =
        url.contains(sizeGuidePrefix)

    fun isCartUrl(url: String): Boolean =
        url.contains(cartPath)

    fun isOrderConfirmationUrl(url: String): Boolean =
        url.contains(orderConfirmationPath)

    fun isCheckoutQueryUrl(url: String): Boolean =
        url.contains(checkoutQuery)

    fun isSingleCheckoutUrl(url: String): Boolean =
        url.contains(singleCheckoutPath)

    fun isTelUrl(url: String): Boolean =
        url.startsWith(telScheme)

    fun isMailtoUrl(url: String): Boolean =
        url.startsWith("mailto:")

    fun isMapsAppleUrl(url: String): Boolean =
        url.contains(mapsAppleHost)

    fun isStoreStockLookupUrl(url: String): Boolean =
        url.contains(storeStockLookupPath)

    fun isStorePageUrl(url: String): Boolean =
        url.contains(storePath)

    /** Converts an Apple Maps URL to a Google Maps URL. */
    fun toGoogleMapsUrl(mapsAppleUrl: String): String =
        mapsAppleUrl.replace(mapsAppleHost, mapsGoogleHost)

    /**
     * Country, product segment, code and the share campaign query are concatenated straight onto
     * the built base string, with no slash inserted after it, so "uk" and "123" give base +
     * "uk/p/123?extcam=UK_SOC_APPPDPSHARE".
     */
    fun buildStoreUrl(productCode: String, countryCode: String): String =
        ImageUrlBuilder.of(context)
            .setPath(networkConfig.baseWebUrl())
            .setSecure(true)
            .build().toString() +
            countryCode + slash + productSegment + slash + productCode +
            questionMark + shareCampaignParam

    companion object {
        fun stripQuery(url: String): String =
            Uri.parse(url).buildUpon().clearQuery().build().toString()
    }
}
