/*
 * Holds a page of product results, plus helpers that edit the colon-separated query string.
 * mergeWith splits a query into search term, sort and key/value pairs, adds or removes the facet's
 * pairs according to selection, then rejoins them into a new Query.
 */
package com.zalmerix.domain.data.products.list

data class ProductList(
    val currentQuery: Query,
    val pagination: Pagination,
    val products: List<Product>,
    val sorts: List<Sort>,
    val facets: List<Facet>,
    var linkName: String = ""
)

/**
 * Query & Sort value helpers.
 */
fun Query.mergeWith(facet: Facet): Query {
    val queryParams = queryParts(this)

    var params = this.params
    for (value in facet.values) {
        val queryPair = toQueryPair(value, facet)

        // Selected values are added and unselected ones removed; the set ignores duplicate pairs.
        params = if (value.selected) {
            params.plus(queryPair)
        } else {
            params.minus(queryPair)
        }
    }

    val raw = facet.values.firstOrNull()
    val facetSort = raw?.query?.sort

    /**
     * A query with fewer than two parts, such as "shirt" or "", carries no sort, so the first
     * facet value's sort is used, or RELEVANCE when the facet has no values.
     */
    val sort = if (queryParams.size >= 2)
        this.sort
    else
        facetSort ?: SortCode.RELEVANCE

    /**
     * An empty search term with no remaining pairs collapses to Query("").
     */
    val isDefault = getSearchTerm().isEmpty() && params.isEmpty()
    return if (isDefault) Query("") else Query("${getSearchTerm()}:$sort:${params.joinToString(":")}")
}

fun Query.getSearchTerm(): String = queryParts(this)[0]

/**
 * Needs at least two colon-separated parts, or the index lookup throws.
 */
val Query.sort: String
    get() = queryParts(this)[1]

private val Query.params: Set<QueryPair>
    get() = toQueryPairs(queryParts(this).drop(2)).toSet()

private fun queryParts(query: Query) = query.value.split(":")

// Groups the flat key:value list into pairs, skipping a trailing key without a value
private fun toQueryPairs(parts: List<String>) =
    parts.chunked(2).filter { it.size == 2 }.map { QueryPair(it[0], it[1]) }

private fun toQueryPair(value: FacetValue, facet: Facet) =
    QueryPair(key = facet.key.code, value = value.key.code)

fun FacetValue.toggleSelection() = copy(selected = !selected)
fun FacetValue.getAsSelected() = copy(selected = true)
fun FacetValue.getAsUnselected() = copy(selected = false)
