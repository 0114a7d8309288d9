/*
 * Converts visual search results into the app's ProductList, so they can be shown like ordinary
 * product results. Each result keeps its Code as a colour code, its name, and one gallery image
 * with the https prefix removed. Its price is formatted for the given country. The second price is
 * zeroed, and the trailing optional fields are null.
 */
package com.zalmerix.app.ui.visualsearch

import com.zalmerix.app.util.HashUtils
import com.zalmerix.domain.data.products.ProductName
import com.zalmerix.domain.data.products.list.Pagination
import com.zalmerix.domain.data.products.list.Product
import com.zalmerix.domain.data.products.list.ProductList
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.saveditems.Price

/**
 * formatPrice is the receiver's own member. Pagination gets the result count twice, so five
 * results give Pagination(5, RELEVANCE, 1, 5, 1).
 */
fun VisualSearchProducts.toProductList(countryIsoCode: String) = ProductList(Query(""),
        Pagination(products.size, SortCode.RELEVANCE, 1, products.size, 1),
        products.map { Product(ColourCode(it.Code.toString()),
                ProductName(it.Name),
                listOf(GalleryItem(HashUtils.removeHttpsPrefix(it.PrimaryImage), false, true)),
                emptyList(),
                Price(formatPrice(it.Price, countryIsoCode), it.Price, ""),
                Price("", 0.0, ""),
                null,
                null,
                null)},
        emptyList(),
        emptyList(),
        "")
