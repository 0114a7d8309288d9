/*
 * A deep link to saved items, carrying only its campaign name.
 */
package com.zalmerix.app.ui.deeplink

data class SavedItemsLink(
    val campaignName: String
) : DeepLink()
