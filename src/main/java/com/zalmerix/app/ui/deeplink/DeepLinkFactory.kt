/*
 * Builds typed DeepLink values from link strings for LinkResolver. The overloads taking a referrer
 * handle web URLs: they get category or product codes from WebUrlBuilder and also read the extcam
 * parameter. The overloads without a referrer handle app-scheme links and take the id from the
 * path. Every variant reads the campaign query parameter, and a missing parameter becomes an empty
 * string, not null.
 */
package com.zalmerix.app.ui.deeplink

import android.net.Uri
import com.zalmerix.app.util.WebUrlBuilder

class DeepLinkFactory(private val webViewUtils: WebUrlBuilder) {

    private val campaignParam = "campaign"
    private val externalCampaignParam = "extcam"
    private val hubPrefix = "hub="

    fun createCategoryLink(url: String, referrer: String) = CategoryLink(
        categoryId = webViewUtils.extractCategoryCode(url),
        campaignName = extractCampaign(url),
        referrer = referrer,
        externalCampaign = extractExternalCampaign(url)
    )

    fun createProductDetailLink(url: String, referrer: String) = ProductDetailLink(
        productCode = webViewUtils.extractProductCode(url),
        campaignName = extractCampaign(url),
        referrer = referrer,
        externalCampaign = extractExternalCampaign(url)
    )

    fun createContentHubLink(url: String, referrer: String) = ContentHubLink(
        url = url,
        referrer = referrer,
        campaignName = extractCampaign(url),
        externalCampaign = extractExternalCampaign(url)
    )

    fun createCategoryLink(url: String) = CategoryLink(
        categoryId = extractPathSegment(url),
        campaignName = extractCampaign(url)
    )

    fun createProductDetailLink(url: String) = ProductDetailLink(
        productCode = extractPathSegment(url),
        campaignName = extractCampaign(url)
    )

    fun createBagLink(url: String) = BagLink(
        campaignName = extractCampaign(url)
    )

    fun createHomeLink(url: String) = HomeLink(
        campaignName = extractCampaign(url)
    )

    fun createSavedItemsLink(url: String) = SavedItemsLink(
        campaignName = extractCampaign(url)
    )

    /**
     * The stored URL has every "hub=" removed, while the campaign is read from the unchanged URL;
     * a query of hub=abc&campaign=x becomes abc&campaign=x, with campaign x.
     */
    fun createContentHubLink(url: String) = ContentHubLink(
        url = stripHubPrefix(url),
        campaignName = extractCampaign(url)
    )

    private fun extractCampaign(url: String) = Uri.parse(url).getQueryParameter(campaignParam).orEmpty()

    fun extractExternalCampaign(url: String) = Uri.parse(url).getQueryParameter(externalCampaignParam).orEmpty()

    /**
     * Takes the second path segment, so a path of /category/123 gives 123; the path needs at least
     * two segments.
     */
    private fun extractPathSegment(url: String) = Uri.parse(url).pathSegments.get(1).orEmpty()

    private fun stripHubPrefix(url: String) = Uri.parse(url).toString().replace(hubPrefix, "")
}
