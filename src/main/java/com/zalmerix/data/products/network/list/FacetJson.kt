/*
 * Maps a JSON facet onto the domain Facet, wrapping its code as a FacetKey and converting each
 * value through FacetValueJson.toFacetValue.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.FacetKey

data class FacetJson(
    val code: String,
    val category: Boolean,
    val multiSelect: Boolean,
    val name: String,
    val priority: Int,
    val facetDisplayType: String,
    val values: List<FacetValueJson>? = null,
    val visible: Boolean,
) {
    /**
     * A missing values list becomes an empty list, so the domain Facet never receives null values.
     */
    fun toFacet() = Facet(
        key = FacetKey(code),
        category = category,
        multiSelect = multiSelect,
        name = name,
        priority = priority,
        facetDisplayType = facetDisplayType,
        values = values?.map { it.toFacetValue() } ?: emptyList(),
        visible = visible,
    )
}
