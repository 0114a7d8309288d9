/*
 * Converts product colour option JSON into the domain ColourOption.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.ColourName
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.saveditems.ColourCode

data class ColourOptionJson(
    val code: String, val value: String? = "", val swatchColourName: String? = "",
    val swatchColour: String? = "", val available: Boolean
) {
    /**
     * The value field is not carried over; a null swatchColourName or swatchColour becomes an
     * empty string, so swatchColour = null gives ColourHex("").
     */
    fun toColourOption() = ColourOption(
        ColourCode(code),
        ColourName(swatchColourName ?: ""),
        ColourHex(swatchColour ?: ""),
        available
    )
}
