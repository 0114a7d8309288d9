/*
 * Gives the promotion kind of Badge, filling its five overridden properties from constructor
 * values.
 */
package com.zalmerix.domain.data.products

data class PromotionBadge(
    override val badgeType: BadgeType,
    override val overlayUrl: OverlayUrl,
    override val imageUrl: ImageUrl,
    override val priority: Priority,
    override val badgeText: BadgeText
) : Badge()
