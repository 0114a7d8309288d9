package com.zalmerix.app.ui.deeplink

/**
 * A link to the bag tab; only the campaign is kept (empty when the link has none).
 */
data class BagLink(
    val campaignName: String
) : DeepLink()
