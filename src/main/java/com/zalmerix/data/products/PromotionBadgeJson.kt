/*
 * Converts a raw promotion badge payload into the domain PromotionBadge, passes the badge type
 * string through parseBadgeType and wraps priority unchanged.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.BadgeText
import com.zalmerix.domain.data.products.ImageUrl
import com.zalmerix.domain.data.products.OverlayUrl
import com.zalmerix.domain.data.products.Priority
import com.zalmerix.domain.data.products.PromotionBadge

data class PromotionBadgeJson(
    val badgeType: String,
    val overlayURL: String?,
    val imageURL: String?,
    val priority: Int,
    val badgeText: String?
) {
    /**
     * Null URLs or text become empty strings, so every wrapper is built even for sparse badges.
     */
    fun toPromotionBadge() = PromotionBadge(
        badgeType = parseBadgeType(badgeType),
        overlayUrl = OverlayUrl(overlayURL.orEmpty()),
        imageUrl = ImageUrl(imageURL.orEmpty()),
        priority = Priority(priority),
        badgeText = BadgeText(badgeText.orEmpty())
    )
}
