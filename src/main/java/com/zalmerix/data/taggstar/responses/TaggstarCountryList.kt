/*
 * Gson fills three per-country flags and a master isEnabled flag from the keys gb, fr, de and
 * isEnabled, and enabledFor combines them. The locale is upper-cased with Locale.ROOT and passed
 * to the CountryCodeUtils checks in the order UK, FR, DE; the first check that returns true picks
 * its flag.
 */
package com.zalmerix.data.taggstar.responses

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.settings.CountryCodeUtils
import java.util.Locale

data class TaggstarCountryList(
    @SerializedName("gb")
    private val gb: Boolean,
    @SerializedName("fr")
    private val fr: Boolean,
    @SerializedName("de")
    private val de: Boolean,
    @SerializedName("isEnabled")
    private val isEnabled: Boolean
){
    fun enabledFor(locale: String?): Boolean {
        val country = locale?.uppercase(Locale.ROOT)
        val countryCodeUtils = CountryCodeUtils()
        // A null locale or a false isEnabled gives false before any country check, and a code that
        // matches none of the three also gives false.
        if (isEnabled && locale != null) {
            return when {
                countryCodeUtils.isUK(country.toString()) -> gb
                countryCodeUtils.isFR(country.toString()) -> fr
                countryCodeUtils.isDE(country.toString()) -> de
                else -> false
            }
        }
        return false
    }
}
