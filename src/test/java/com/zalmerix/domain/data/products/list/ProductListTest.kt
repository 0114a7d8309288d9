/*
 * Checks how a colon-separated Query merges a facet's selected values, and how SortCode maps to
 * and from text. The query holds a search term, then a sort, then key:value facet pairs. facet
 * builds a colour facet whose every value carries the same query. That query supplies the sort
 * when the merged query has none.
 */
package com.zalmerix.domain.data.products.list

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProductListTest {

    private fun facet(vararg values: Pair<String, Boolean>, valueQuery: String = "dress:price-asc") = Facet(
        FacetKey("colour"), false, true, "Colour", 1, "", values.map { (code, selected) ->
            FacetValue(FacetKey(code), 1, null, code, Query(valueQuery), selected)
        }, true)

    @Test
    fun mergingAFacetAddsSelectedAndDropsUnselectedValues() {
        // red is unselected and blue is selected, so red's pair is replaced by blue. size:10 and
        // the query's own sort stay.
        val merged = Query("dress:newest:size:10:colour:red").mergeWith(facet("red" to false, "blue" to true))
        assertEquals(Query("dress:newest:size:10:colour:blue"), merged)
        assertEquals("dress", merged.getSearchTerm())
        assertEquals("newest", merged.sort)
    }

    @Test
    fun aQueryWithoutSortTakesTheFacetValuesSort() {
        assertEquals(Query("dress:price-asc:colour:blue"), Query("dress").mergeWith(facet("blue" to true)))
    }

    @Test
    fun clearingEveryFilterOfAnEmptySearchGivesTheDefaultQuery() {
        // Once the only filter is dropped, the empty term and the relevance sort collapse to the
        // empty query.
        assertEquals(Query(""), Query(":relevance:colour:red").mergeWith(facet("red" to false)))
    }

    @Test
    fun sortCodesMapBothWays() {
        SortCode.values().filter { it != SortCode.UNKNOWN }.forEach {
            assertEquals(it, SortCode.toSortCode(SortCode.toString(it)!!))
        }
        // Matching is by exact text, so a capitalised name gives UNKNOWN.
        assertEquals(SortCode.UNKNOWN, SortCode.toSortCode("Newest"))
        assertNull(SortCode.toString(SortCode.UNKNOWN))
    }

    @Test
    fun removeParamsKeepsTheSearchTerm() {
        assertEquals("dress", Query("dress:newest:colour:red").removeParams())
    }
}
