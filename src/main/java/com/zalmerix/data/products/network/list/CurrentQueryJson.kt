/*
 * Wraps the nested query value from JSON; toQuery builds a domain Query from that string.
 */
package com.zalmerix.data.products.network.list

import com.zalmerix.domain.data.products.list.Query

data class CurrentQueryJson(
    val query: QueryJson,
) {
    data class QueryJson(
        val value: String,
    )

    fun toQuery() = Query(query.value)
}
