/*
 * Converts highlight badge JSON into the domain HighlightBadge, wrapping each field in its typed
 * value.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.BadgeText
import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.ImageUrl
import com.zalmerix.domain.data.products.OverlayUrl
import com.zalmerix.domain.data.products.Priority

data class HighlightBadgeJson(
    val badgeType: String, val overlayURL: String?, val imageURL: String?,
    val priority: Int, val badgeText: String?
) {
    /**
     * The badge type goes through parseBadgeType, so unknown names become UNKOWN; a null overlay,
     * image or text becomes an empty string, and priority is wrapped unchanged.
     */
    fun toHighlightBadge() = HighlightBadge(
        parseBadgeType(badgeType),
        OverlayUrl(overlayURL ?: ""),
        ImageUrl(imageURL ?: ""),
        Priority(priority),
        BadgeText(badgeText ?: "")
    )
}
