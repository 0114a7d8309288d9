/*
 * Page-view tracking data; fields default to empty or false, and only pageName and pageType are
 * mutable.
 */
package com.zalmerix.analytics

data class PageViewAnalyticsModel(
    var pageName: String = "",
    var pageType: String = "",
    val campaignName: String = "",
    val externalCampaign: String = "",
    val referrer: String = "",
    val isDeeplink: Boolean = false,
    val taggStarVariant: String = ""
)
