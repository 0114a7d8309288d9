/*
 * Product tracking data that overrides productId from BaseProductAnalyticsModel; fields default to
 * empty or false, and only isAddingSavedItem and pageName are read-only.
 */
package com.zalmerix.analytics

data class ProductAnalyticModel(
    val isAddingSavedItem: Boolean = false,
    val pageName: String = "",
    var campaignName: String = "",
    var externalCampaign: String = "",
    var referrer: String = "",
    var isDeepLink: Boolean = false,
    override var productId: String = "",
    var taggStarVariant: String = "",
) : BaseProductAnalyticsModel()
