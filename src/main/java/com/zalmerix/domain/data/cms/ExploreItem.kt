/*
 * Describes one explore entry by image URL, category label and item code; link type and name
 * default to empty strings.
 */
package com.zalmerix.domain.data.cms

data class ExploreItem(
    val imageUrl: String,
    val categoryLabel: String,
    val itemCode: String,
    val linkType: String = "",
    val itemName: String = ""
)
