/*
 * Pairs a search query with its update time, which defaults to creation time.
 */
package com.zalmerix.data.search.history

import java.util.Date

data class HistoryItemDto(
    val query: String,
    val updateDate: Date = Date()
)
