/*
 * Maps an incoming link string to a DeepLink, or to null. Links that start with the app's custom
 * scheme are matched by path substrings and built by the factory overloads that take no referrer.
 * All other links are tested through WebUrlBuilder and built with the referrer. Product and
 * category web links are kept only when they contain the user's selected website as a path
 * segment, which is read from UserSettingsManager on every call. Any other web link opens as an
 * ExternalWebLink.
 */
package com.zalmerix.app.ui.deeplink

import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.app.util.containsIgnoreCase

class LinkResolver(
    private val webViewUtils: WebUrlBuilder,
    private val deepLinkFactory: DeepLinkFactory,
    private val userSettingsManager: UserSettingsManager
) {

    private val categoryPathPrefix = "/category/"
    private val productPathPrefix = "/product/"
    private val savedItemsPath = "/savedItems"
    private val bagPath = "/bag"
    private val hubsPath = "/hubs"
    private val homePath = "/home"
    private val ordersPath = "/account/orders"
    private val notificationsPath = "/account/notifications"
    private val loginPath = "/account/login"
    private val accountPath = "/account"
    private val explorePath = "/explore"
    private val visualSearchPath = "/explore/visualsearch"
    private val barcodeScannerPath = "/explore/barcodescanner"
    private val storeFinderPath = "/explore/storefinder"
    private val schemePrefix = "newlook://"

    /**
     * Null comes only from a scheme link matching no known path; the scheme test is an exact
     * prefix match.
     */
    fun resolve(link: String, referrer: String): DeepLink? {
        return when {
            hasSchemePrefix(link) -> resolveAppPath(link)
            else -> resolveWithoutScheme(link, referrer)
        }
    }

    /**
     * Product is tested before category, then get-inspired, so the first match wins; the deep link
     * argument is built before the website check even if it is then discarded.
     */
    private fun resolveWithoutScheme(link: String, referrer: String) = when {
        webViewUtils.isProductUrl(link) ->
            resolveLocalizedLink(link, deepLinkFactory.createProductDetailLink(link, referrer))
        webViewUtils.isCategoryUrl(link) ->
            resolveLocalizedLink(link, deepLinkFactory.createCategoryLink(link, referrer))
        webViewUtils.isGetInspiredUrl(link) ->
            deepLinkFactory.createContentHubLink(link, referrer)
        else -> ExternalWebLink(link, "")
    }

    // Links for another website than the user's selected one are opened as external web links.
    private fun resolveLocalizedLink(link: String, deepLink: DeepLink): DeepLink {
        val cc = userSettingsManager.getSettings().website!!
        return if (link.contains("/$cc/")) deepLink else ExternalWebLink(link, "")
    }

    /**
     * The first match wins, so a link containing both /bag and /home resolves to bag; subpaths are
     * tested only inside their parent branch.
     */
    private fun resolveAppPath(link: String) = when {
        link.containsIgnoreCase(categoryPathPrefix) -> deepLinkFactory.createCategoryLink(link)
        link.containsIgnoreCase(productPathPrefix) -> deepLinkFactory.createProductDetailLink(link)
        link.containsIgnoreCase(savedItemsPath) -> deepLinkFactory.createSavedItemsLink(link)
        link.containsIgnoreCase(bagPath) -> deepLinkFactory.createBagLink(link)
        link.containsIgnoreCase(hubsPath) -> deepLinkFactory.createContentHubLink(link)
        link.containsIgnoreCase(homePath) -> deepLinkFactory.createHomeLink(link)
        link.containsIgnoreCase(explorePath) -> when {
            link.containsIgnoreCase(visualSearchPath) -> VisualSearchLink
            link.containsIgnoreCase(barcodeScannerPath) -> BarcodeScannerLink
            link.containsIgnoreCase(storeFinderPath) -> StoreFinderLink
            else -> ExploreLink
        }
        link.containsIgnoreCase(accountPath) -> when {
            link.containsIgnoreCase(ordersPath) -> OrdersLink
            link.containsIgnoreCase(notificationsPath) -> NotificationsLink
            link.containsIgnoreCase(loginPath) -> LoginLink
            else -> AccountLink
        }
        else -> null
    }

    private fun hasSchemePrefix(link: String) = link.startsWith(schemePrefix)
}
