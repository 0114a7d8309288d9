package com.zalmerix.app.ui.deeplink

/**
 * A link to the saved items tab; only the campaign is kept (empty when the link has none).
 */
data class SavedItemsLink(
    val campaignName: String
) : DeepLink()
