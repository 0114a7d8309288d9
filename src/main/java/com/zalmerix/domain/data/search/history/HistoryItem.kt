/*
 * Holds one nullable, mutable query string; data-class equality compares only that query.
 */
package com.zalmerix.domain.data.search.history

data class HistoryItem(var query:String? = null)
