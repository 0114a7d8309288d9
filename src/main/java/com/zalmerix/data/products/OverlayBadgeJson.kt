/*
 * Turns a badge record from JSON into the domain OverlayBadge, wrapping each field in its value
 * type; badgeType goes through parseBadgeType, and missing URLs or text become empty strings.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.BadgeText
import com.zalmerix.domain.data.products.ImageUrl
import com.zalmerix.domain.data.products.OverlayBadge
import com.zalmerix.domain.data.products.OverlayUrl
import com.zalmerix.domain.data.products.Priority

data class OverlayBadgeJson(
    val badgeType: String,
    val overlayURL: String?,
    val imageURL: String?,
    val priority: Int,
    val badgeText: String?
) {
    /**
     * Priority keeps the raw integer unchanged.
     */
    fun toOverlayBadge(): OverlayBadge = OverlayBadge(
        badgeType = parseBadgeType(badgeType),
        overlayUrl = OverlayUrl(overlayURL ?: ""),
        imageUrl = ImageUrl(imageURL ?: ""),
        priority = Priority(priority),
        badgeText = BadgeText(badgeText ?: "")
    )
}
