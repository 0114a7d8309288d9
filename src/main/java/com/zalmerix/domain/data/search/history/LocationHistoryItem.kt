/*
 * Same shape as HistoryItem but a separate type, so the two never compare equal.
 */
package com.zalmerix.domain.data.search.history

data class LocationHistoryItem(var query:String? = null)
