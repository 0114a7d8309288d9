/*
 * Maps badge type names from product data onto BadgeType values.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.BadgeType

/**
 * Matching is exact and case-sensitive; any unlisted name yields UNKOWN.
 */
fun parseBadgeType(badgeType: String) = when (badgeType) {
    "PromotionBadge" -> BadgeType.PROMOTION
    "AutomaticBadge" -> BadgeType.AUTOMATIC
    "DynamicBadge" -> BadgeType.DYNAMIC
    "CategoryBadge" -> BadgeType.CATEGORY
    else -> BadgeType.UNKOWN
}
