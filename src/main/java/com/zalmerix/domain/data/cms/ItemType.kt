/*
 * Names eight item kinds, from HERO to PICKUP_VIEWPAGER, as enum constants.
 */
package com.zalmerix.domain.data.cms

enum class ItemType {
    HERO, EDITORIAL, HUB, HUB_CTA, CATEGORY_LINKS, DIVIDER, HERO_BANNER, PICKUP_VIEWPAGER
}
