/*
 * Wraps a list of Country objects under a single countries field.
 */
package com.zalmerix.data.settings

import com.zalmerix.domain.data.settings.Country

data class CountriesJson(
    val countries: List<Country>
)
