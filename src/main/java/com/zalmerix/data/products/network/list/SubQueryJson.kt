/*
 * Carries the single string value nested inside a query wrapper.
 */
package com.zalmerix.data.products.network.list

data class SubQueryJson(
    val value: String,
)
