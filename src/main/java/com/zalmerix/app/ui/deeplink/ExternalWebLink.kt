/*
 * Fallback for links opened as web pages; LinkResolver passes an empty campaign.
 */
package com.zalmerix.app.ui.deeplink

data class ExternalWebLink(
    val url: String,
    val campaignName: String
) : DeepLink()
