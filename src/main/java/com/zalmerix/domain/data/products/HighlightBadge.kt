/*
 * Concrete Badge whose data-class equality, copy and toString cover all five overridden badge
 * fields.
 */
package com.zalmerix.domain.data.products

data class HighlightBadge(
    override val badgeType: BadgeType,
    override val overlayUrl: OverlayUrl,
    override val imageUrl: ImageUrl,
    override val priority: Priority,
    override val badgeText: BadgeText
) : Badge()
