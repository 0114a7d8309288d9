/*
 * Stateless exact-match checks; case-sensitive, so "gb" or null yields false.
 */
package com.zalmerix.domain.data.settings

class CountryCodeUtils {
    fun isUK(countryCode: String?) = countryCode == "GB"
    fun isDE(countryCode: String?) = countryCode == "DE"
    fun isFR(countryCode: String?) = countryCode == "FR"
}
