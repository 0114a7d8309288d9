/*
 * Product list page payload: every field has a default, and viewMode and taggStarVariant can still
 * be changed after construction.
 */
package com.zalmerix.analytics

data class PLPAnalyticsModel(
    val category: String = "",
    val campaignName: String = "",
    var viewMode: String = "",
    val externalCampaign: String = "",
    val referrer:String = "",
    val isDeeplink: Boolean = false,
    var taggStarVariant: String = "")
