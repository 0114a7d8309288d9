/*
 * Groups explore content: a hero title and label, a titled carousel of ExploreItem entries, and
 * two titled category link lists.
 */
package com.zalmerix.domain.data.cms

/**
 * Both category link sections default to an empty title and an empty list, so callers may leave
 * them out.
 */
data class ExploreContent(
    val heroCategoryTitle: String,
    val heroCategoryLabel: String,
    val carouselTitle: String,
    val carouselItems: List<ExploreItem>,
    val categoryLinksShopTitle: String = "",
    val categoryLinkShopItems: List<ExploreItem> = listOf(),
    val categoryLinksMoreTitle: String = "",
    val categoryLinkMoreItems: List<ExploreItem> = listOf()
)
