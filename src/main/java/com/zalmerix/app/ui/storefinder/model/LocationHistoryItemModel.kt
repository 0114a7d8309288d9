/*
 * Holds one optional location search query, null by default.
 */
package com.zalmerix.app.ui.storefinder.model

data class LocationHistoryItemModel(val query: String? = null)
