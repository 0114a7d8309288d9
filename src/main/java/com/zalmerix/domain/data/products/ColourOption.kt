/*
 * Selectable colour option with a code, an optional name, a hex value and an availability flag.
 */
package com.zalmerix.domain.data.products

import com.zalmerix.domain.data.saveditems.ColourCode

data class ColourOption(
    val colourCode: ColourCode,
    val name: ColourName?,
    val colourHex: ColourHex,
    val available: Boolean
)
