/*
 * One selectable option in a facet, with result count, selection state and query.
 */
package com.zalmerix.domain.data.products.list

import com.zalmerix.domain.data.products.ColourHex

data class FacetValue(
    val key: FacetKey,
    val count: Int,
    val colourHex: ColourHex?,
    val name: String,
    val query: Query,
    val selected: Boolean
)
