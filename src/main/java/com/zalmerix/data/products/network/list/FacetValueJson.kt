/*
 * Converts a JSON facet value into the domain FacetValue, decoding colour facets whose name is
 * itself a JSON object with a name and hex value.
 */
package com.zalmerix.data.products.network.list

import com.google.gson.Gson
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.list.FacetKey
import com.zalmerix.domain.data.products.list.FacetValue
import com.zalmerix.domain.data.products.list.Query

data class FacetValueJson(
    val code: String,
    val count: Int,
    val name: String,
    val query: QueryJson,
    val selected: Boolean = false,
) {
    /**
     * parseColour runs twice, once for the hex and once for the name; when it returns null,
     * colourHex is null and the raw name is kept.
     */
    fun toFacetValue(): FacetValue {
        return FacetValue(
            key = FacetKey(code),
            count = count,
            colourHex = parseColour()?.let {
                ColourHex(it.hexValue)
            },
            name = parseColour()?.name ?: name,
            query = Query(query.query.value),
            selected = selected,
        )
    }

    // Colour facet values carry a JSON-encoded colour in their name
    fun parseColour(): ColourJson? {
        // Any name containing the text hexValue is parsed as colour JSON, and Gson throws if that
        // text is not valid JSON.
        return if (name.contains("hexValue")) {
            Gson().fromJson(name, ColourJson::class.java)
        } else null
    }
}
