/*
 * Pairs a title and category label with a list of ExploreItem entries.
 */
package com.zalmerix.domain.data.cms

data class ExploreHeroContent(
    val title: String,
    val categoryLabel: String,
    val exploreItems: List<ExploreItem>
)
