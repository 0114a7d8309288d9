/*
 * Maps one sort option from the product list response into the domain Sort.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.domain.data.products.list.SortCode
import com.zalmerix.domain.data.products.list.SortName

data class SortJson(
    val code: String,
    val name: String,
    val selected: Boolean = false,
) {
    /**
     * SortCode.toSortCode converts the raw code, and selected is false unless the response sets
     * it.
     */
    fun toSort(): Sort =
        Sort(
            code = SortCode.toSortCode(code),
            name = SortName(name),
            selected = selected,
        )
}
