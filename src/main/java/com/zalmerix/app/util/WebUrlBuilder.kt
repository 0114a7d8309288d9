/*
 * Builds the shop's web URLs from templates in the environment config. Each template is filled
 * with a country value by String.format and passed through ImageUrlBuilder, and the help and
 * policy pages also get language and country query params through buildLocalizedUrl. The same
 * config base URL drives the internal-link checks that tell shop pages from other links. A nested
 * Cookies class copies one WebView cookie string to SharedPreferences and back, and the companion
 * appends query params and Adobe visitor data to URLs.
 */
package com.zalmerix.app.util

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import com.adobe.mobile.Visitor
import com.zalmerix.app.provideEnvironment
import javax.inject.Inject

class WebUrlBuilder @Inject constructor(private val context: Context) {

    /**
     * Read once at construction; every template and base URL below comes from it.
     */
    private val networkConfig = provideEnvironment(context)

    /**
     * String.format puts deliveryCountry into the template's format specifier; a template with no
     * specifier ignores it, and one needing more arguments throws MissingFormatArgumentException.
     */
    fun buildTermsAndConditionsUrl(deliveryCountry: String, language: String, countryIso: String) =
        buildLocalizedUrl(language, countryIso, String.format(networkConfig.termsAndConditionsUrl(), deliveryCountry))

    fun buildContactUsUrl(deliveryCountry: String, language: String, countryIso: String) =
        buildLocalizedUrl(language, countryIso, String.format(networkConfig.contactUsUrl(), deliveryCountry))

    fun buildReturnsUrl(deliveryCountry: String, language: String, countryIso: String) =
        buildLocalizedUrl(language, countryIso, String.format(networkConfig.returnsAndRefundsUrl(), deliveryCountry))

    /** Returns the country-specific track-order URL. */
    fun getWhereIsMyOrderUrl(deliveryCountry: String): String = when (deliveryCountry) {
        "uk" -> networkConfig.whereIsMyOrderUrlUK()
        "fr" -> networkConfig.whereIsMyOrderUrlFR()
        "de" -> networkConfig.whereIsMyOrderUrlDE()
        else -> networkConfig.whereIsMyOrderUrlROW()
    }

    /** Returns the country-specific cancel-order URL. */
    fun getCanICancelMyOrderUrl(deliveryCountry: String): String = when (deliveryCountry) {
        "uk" -> networkConfig.canICancelMyOrderUrlUK()
        "fr" -> networkConfig.canICancelMyOrderUrlFR()
        "de" -> networkConfig.canICancelMyOrderUrlDE()
        else -> networkConfig.canICancelMyOrderUrlROW()
    }

    fun buildPrivacyPolicyUrl(deliveryCountry: String, language: String, countryIso: String) =
        buildLocalizedUrl(language, countryIso, String.format(networkConfig.privacyPolicyUrl(), deliveryCountry))

    fun buildSizeGuideUrl(
        label: String,
        deliveryCountry: String,
        language: String,
        countryIso: String
    ): String {
        val url     = String.format(networkConfig.sizeGuideUrl(), deliveryCountry)
        // The label is joined straight onto the formatted template, with no separator or encoding,
        // before the language and country params are added.
        val sizeGuidePath   = url + label
        return buildLocalizedUrl(language, countryIso, sizeGuidePath)
    }

    /**
     * Fills the template with countryWebsite rather than a delivery country, as do the account,
     * checkout and auth builders below.
     */
    fun buildDeliveryInfoUrl(countryWebsite: String, language: String, countryIso: String) =
        buildLocalizedUrl(language, countryIso, String.format(networkConfig.deliveryInfoUrl(), countryWebsite))

    /**
     * Account pages get the secure flag but none of the language or country params that
     * buildLocalizedUrl adds.
     */
    fun buildMyNewLookOrdersUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookOrdersUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildMyNewLookPersonalDetailsUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookPersonalDetailsUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildMyNewLookContactPrefsUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookContactPrefsUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildMyNewLookAddressesUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookAddressesUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildMyNewLookCollectionPointsUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookCollectionPointsUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildMyNewLookPaymentCardsUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.myNewLookPaymentCardsUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildStoreStockLookupUrl(
        productCode: String,
        countryWebsite: String,
        language: String,
        countryIso: String
    ): String {
        // Built secure, like the other localized URLs, which default to secure = true.
        val base = buildLocalizedUrl(
            language, countryIso,
            String.format(networkConfig.storeStockLookupUrl(), countryWebsite),
            secure = true
        )
        // Joined with '&' onto the params buildLocalizedUrl already added; neither productCode nor
        // the comp value with its pipe characters is URL-encoded here.
        return base + "&productCode=" + productCode +
                "&sidebar=true&comp=ProductSecondaryAction|StockLookup|PDP|App"
    }

    fun buildCheckoutUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.checkoutUrl(), countryWebsite))
            .setSecure(true).build().toString()

    fun buildAuthUrl(countryWebsite: String): String =
        ImageUrlBuilder.of(context)
            .setPath(String.format(networkConfig.authUrl(), countryWebsite))
            .setSecure(true).build().toString()

    /**
     * Whole-string match ignoring case, so any extra path or query makes it false;
     * containsBaseWebUrl covers those, but case-sensitively.
     */
    fun isBaseWebUrl(url: String): Boolean =
        url.equals(
            ImageUrlBuilder.of(context).setPath(networkConfig.baseWebUrl()).setSecure(true).build().toString(),
            ignoreCase = true
        )

    /**
     * These checks match anywhere in the string, so "login" or "/p/" inside a query param also
     * counts.
     */
    fun isLoginUrl(url: String): Boolean = url.contains(loginPath)

    fun isGetInspiredUrl(url: String): Boolean = url.contains(getInspiredPath)

    fun isProductUrl(url: String): Boolean = url.contains(productPath)

    fun isCategoryUrl(url: String): Boolean = url.contains(categoryPath)

    fun isTelUrl(url: String): Boolean = url.startsWith(telScheme)

    fun isHelpCentreUrl(url: String): Boolean = url.contains(helpCentreHost)

    fun isMailtoUrl(url: String): Boolean = url.startsWith("mailto:")

    fun isInternalUrl(url: String): Boolean =
        isBaseWebUrl(url) || isHelpCentreUrl(url) || containsBaseWebUrl(url) ||
        isLoginUrl(url) || isProductUrl(url) || isCategoryUrl(url)

    private fun containsBaseWebUrl(url: String): Boolean {
        // Rebuilt on each call from the config rather than cached.
        val base = ImageUrlBuilder.of(context)
            .setPath(networkConfig.baseWebUrl())
            .setSecure(true)
            .build().toString()
        return url.contains(base)
    }

    /**
     * Returns the part of a product URL after "/p/" and before any query string.
     */
    fun extractProductCode(url: String): String {
        // substringBefore with an empty default yields "" when there is no '?', so the fallback
        // takes everything after the first "/p/": ".../p/123?x=1" gives "123", ".../p/123" also
        // gives "123", and a URL without "/p/" gives "".
        val code = url.substringAfter(productPath, "").substringBefore("?", "")
        return code.ifEmpty { url.substringAfter(productPath, "") }
    }

    /**
     * Returns the part of a category URL after "/c/" and before any query string.
     */
    fun extractCategoryCode(url: String): String {
        // Same fallback as extractProductCode, keyed on the first "/c/".
        val code = url.substringAfter(categoryPath, "").substringBefore("?", "")
        return code.ifEmpty { url.substringAfter(categoryPath, "") }
    }

    /**
     * The "language" and "country" keys match what LinkClassifier reads back; secure is true
     * unless a caller passes false.
     */
    private fun buildLocalizedUrl(
        language: String,
        countryIso: String,
        path: String,
        secure: Boolean = true
    ): String =
        ImageUrlBuilder.of(context)
            .setPath(path)
            .setSecure(secure)
            .addParam("language", language)
            .addParam("country", countryIso)
            .build().toString()

    /**
     * Returns a mutable HashMap with fixed keys; the language goes into Accept-Language exactly as
     * given.
     */
    fun buildHeaders(language: String, countryIso: String) = hashMapOf(
        "X-NLK-User-Agent" to "shopapp",
        "X-NLK-COUNTRY"    to countryIso,
        "Accept-Language"  to language
    )

    /**
     * All instances share one preferences file named after the class and one "SESSION" key, so
     * saving for one webViewUrl overwrites what was saved for another; restoreCookies writes the
     * value back only to this instance's URL.
     */
    class Cookies(context: Context, private val webViewUrl: String) {

        private val preferences: SharedPreferences =
            context.getSharedPreferences(this::class.java.name, Context.MODE_PRIVATE)

        fun saveCookies() {
            // getCookie returns null when the URL has no cookies, and putString with null removes
            // the key, so a later restore does nothing.
            val cookie = CookieManager.getInstance().getCookie(webViewUrl)
            preferences.edit().putString(sessionKey, cookie).apply()
        }

        fun restoreCookies() {
            val cookie = preferences.getString(sessionKey, null)
            // With nothing stored, the WebView cookies are left as they are.
            if (cookie != null) {
                CookieManager.getInstance().setCookie(webViewUrl, cookie)
            }
        }

        companion object {
            private const val sessionKey = "SESSION"
        }
    }

    companion object {
        val emptyHtml: String   = "<html></html>"
        val htmlMimeType        = "text/html"
        val dataScheme          = "data"
        private const val helpPath               = "help"
        private const val lineBreak              = "<br>"
        private const val bodyPlaceholder        = "[BODY_PLACEHOLDER]"
        private const val productInfoTemplate    = "html/product_information_template.html"
        private val queryStart          = "?"
        private val queryAmp            = "&"
        private const val productPath    = "/p/"
        private const val categoryPath   = "/c/"
        private const val loginPath      = "login"
        private const val getInspiredPath = "get-inspired"
        private const val telScheme      = "tel:"
        private const val helpCentreHost = "shop.example/hc/"
        /**
         * Includes the '=', so appendParam only concatenates key and value.
         */
        val countryParamPrefix     = "country="
        val externalMarketingParam = "externalMarketingId="

        /** Prepares a web page URL for a web view: Adobe adds the visitor's ids for the web site. */
        fun prepareUrl(url: String): String = Visitor.appendToURL(url)

        /** Appends an externalMarketingId query param to a URL, handling the case where the URL already has query params. */
        fun appendMarketingId(url: String): String =
            appendParam(url, externalMarketingParam, Visitor.getMarketingCloudId())

        /** Appends a country query param to a URL, handling the case where the URL already has query params. */
        fun appendCountryParam(url: String, country: String): String =
            appendParam(url, countryParamPrefix, country)

        private fun appendParam(url: String, key: String, value: String): String {
            val sb = StringBuilder(url)
            if (url.contains(queryStart)) sb.append(queryAmp) else sb.append(queryStart)
            return sb.append(key).append(value).toString()
        }
    }
}
