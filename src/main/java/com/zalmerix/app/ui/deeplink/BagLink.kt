/*
 * A deep link to the bag, carrying only its campaign name.
 */
package com.zalmerix.app.ui.deeplink

data class BagLink(
    val campaignName: String
) : DeepLink()
