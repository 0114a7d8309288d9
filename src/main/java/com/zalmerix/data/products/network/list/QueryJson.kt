/*
 * Wraps one nested query object that holds a single string value.
 */
package com.zalmerix.data.products.network.list

data class QueryJson(
    val query: SubQueryJson,
)
