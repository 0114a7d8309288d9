/*
 * Sealed base for badges, so a when over Badge can be exhaustive; HighlightBadge supplies these
 * five fields.
 */
package com.zalmerix.domain.data.products

sealed class Badge {
    abstract val badgeType: BadgeType
    abstract val overlayUrl: OverlayUrl
    abstract val imageUrl: ImageUrl
    abstract val priority: Priority
    abstract val badgeText: BadgeText
}
