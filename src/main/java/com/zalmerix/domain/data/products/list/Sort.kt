/*
 * Pairs a SortCode with its SortName and whether it is selected.
 */
package com.zalmerix.domain.data.products.list

data class Sort(
    val code: SortCode,
    val name: SortName,
    val selected: Boolean
)
