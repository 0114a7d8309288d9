/*
 * Parses one product list's JSON with Gson and checks the two mappings built from it.
 * toProductList yields the query, pagination sort, sorts, facets and products, and toHeroContent
 * yields the explore hero's label and items.
 */
package com.zalmerix.data.products.network.list

import com.google.gson.Gson
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.saveditems.ColourCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProductListJsonTest {

    /**
     * The JSON has two sorts with only the second marked selected, a colour facet whose values
     * differ in name format and selection, a size facet with no values field, and one product
     * without a previousPrice.
     */
    private val json = """{"currentQuery":{"query":{"value":"dress:price-desc"}},
        "pagination":{"pageSize":2,"sort":"price-desc","currentPage":0,"totalResults":3,"totalPages":2},
        "products":[{"code":"P1","name":"Dress","gallery":[{"url":"u1","video":false,"primary":true}],
          "colourOptions":[{"code":"P1","swatchColourName":"Red","swatchColour":"#f00","available":true}],
          "price":{"formattedValue":"£10","value":10.0,"currencyIso":"GBP"}}],
        "sorts":[{"code":"newest","name":"Newest"},{"code":"price-desc","name":"Price","selected":true}],
        "facets":[{"code":"colour","category":false,"multiSelect":true,"name":"Colour","priority":1,"facetDisplayType":"swatch","visible":true,
          "values":[{"code":"red","count":3,"name":"{\"name\":\"Red\",\"hexValue\":\"#ff0000\"}","query":{"query":{"value":"dress:price-desc:colour:red"}}},
                    {"code":"plain","count":1,"name":"Plain","query":{"query":{"value":"dress:price-desc:colour:plain"}},"selected":true}]},
          {"code":"size","category":false,"multiSelect":true,"name":"Size","priority":2,"facetDisplayType":"list","visible":true}]}"""

    @Test
    fun productListMapsQuerySortsFacetsAndProducts() {
        val list = Gson().fromJson(json, ProductListJson::class.java).toProductList()
        assertEquals(Query("dress:price-desc"), list.currentQuery)
        assertEquals(SortCode.PRICE_DESC, list.pagination.sortCode)
        // The newest sort has no selected field and maps to false.
        assertEquals(listOf(SortCode.NEWEST to false, SortCode.PRICE_DESC to true), list.sorts.map { it.code to it.selected })

        val colours = list.facets[0].values
        // The red value's name is itself JSON text and is read into its name and hex colour; the
        // plain value's name is plain text, so its hex is null.
        assertEquals("Red", colours[0].name)
        assertEquals(ColourHex("#ff0000"), colours[0].colourHex)
        assertNull(colours[1].colourHex)
        // A missing selected field is read as false.
        assertEquals(listOf(false, true), colours.map { it.selected })
        // The size facet's missing values field gives an empty list rather than null.
        assertEquals(emptyList<Any>(), list.facets[1].values)

        val product = list.products.single()
        assertEquals(ColourCode("P1"), product.code)
        assertEquals(10.0, product.price.value, 0.0)
        // With no previousPrice in the JSON, the previous price comes back with value 0.0.
        assertEquals(0.0, product.previousPrice.value, 0.0)
    }

    @Test
    fun heroContentLabelsEveryProduct() {
        // The title and label are passed in. Each product becomes one explore item, with its
        // gallery's url as the image and its code as the item code.
        val hero = Gson().fromJson(json, ProductListJson::class.java).toHeroContent("New in", "new-in")
        assertEquals("new-in", hero.categoryLabel)
        assertEquals(listOf("u1" to "P1"), hero.exploreItems.map { it.imageUrl to it.itemCode })
        assertEquals("Dress", hero.exploreItems[0].itemName)
    }
}
