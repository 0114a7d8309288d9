/*
 * Component click payload: type defaults to empty, while name and value are required.
 */
package com.zalmerix.analytics

data class ComponentAnalyticsModel(
    val type: String = "",
    val name: String,
    val value: String
)
