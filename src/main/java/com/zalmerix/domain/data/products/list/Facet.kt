/*
 * A product-list filter group with its selectable values and display settings.
 */
package com.zalmerix.domain.data.products.list

data class Facet(
    val key: FacetKey,
    val category: Boolean,
    val multiSelect: Boolean,
    val name: String,
    val priority: Int,
    val facetDisplayType: String,
    val values: List<FacetValue>,
    val visible: Boolean
)
