package com.zalmerix.domain.data.products

/**
 * A Badge subtype carrying its own values for all five Badge properties it overrides, including an
 * overlay URL.
 */
data class OverlayBadge(
    override val badgeType: BadgeType, override val overlayUrl: OverlayUrl, override val imageUrl: ImageUrl,
    override val priority: Priority,
    override val badgeText: BadgeText
) : Badge()
