package com.zalmerix.app.remoteconfig.model

/**
 * One value per market, read by Gson from a remote config JSON object
 * ({"gbUrl": ..., "frUrl": ..., "deUrl": ..., "rowUrl": ...}). Each is null when absent.
 */
data class CountryUrls(
    var gbUrl: String? = null,
    var frUrl: String? = null,
    var deUrl: String? = null,
    var rowUrl: String? = null
)
