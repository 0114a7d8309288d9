/*
 * Content hub deep link; app-scheme links leave referrer and external campaign empty.
 */
package com.zalmerix.app.ui.deeplink

data class ContentHubLink(
    val url: String,
    val campaignName: String = "",
    val referrer: String = "",
    val externalCampaign: String = ""
) : DeepLink()
