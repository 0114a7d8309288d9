/*
 * Holds a parsed product list page and turns it into domain models. toProductList converts the
 * query and pagination and maps each product, sort and facet in order; toHeroContent reuses the
 * same products as explore hero items.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.domain.data.cms.ExploreHeroContent
import com.zalmerix.domain.data.products.list.ProductList

data class ProductListJson(
    val currentQuery: CurrentQueryJson,
    val pagination: PaginationJson,
    val products: List<ProductJson>,
    val sorts: List<SortJson>,
    val facets: List<FacetJson>,
) {
    fun toProductList(): ProductList =
        ProductList(
            currentQuery = currentQuery.toQuery(),
            pagination = pagination.toPagination(),
            products = products.map(ProductJson::toProduct),
            sorts = sorts.map(SortJson::toSort),
            facets = facets.map(FacetJson::toFacet),
        )

    /**
     * Every explore item gets the same label, so they all share the section's category label; each
     * product needs at least one gallery image.
     */
    fun toHeroContent(
        title: String,
        label: String,
    ) = ExploreHeroContent(
        title = title,
        categoryLabel = label,
        exploreItems = products.map { it.toExploreHeroItem(label) },
    )
}
