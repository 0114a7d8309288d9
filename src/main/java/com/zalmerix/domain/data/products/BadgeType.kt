package com.zalmerix.domain.data.products

/**
 * Categories a Badge reports through its badgeType, including a catch-all UNKOWN entry.
 */
enum class BadgeType {
    AUTOMATIC,
    PROMOTION,
    CATEGORY,
    DYNAMIC,
    UNKOWN
}
