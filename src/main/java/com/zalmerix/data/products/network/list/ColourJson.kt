/*
 * Holds a colour's display name and hex value, decoded by Gson.
 */
package com.zalmerix.data.products.network.list

data class ColourJson(
    val name: String,
    val hexValue: String,
)
