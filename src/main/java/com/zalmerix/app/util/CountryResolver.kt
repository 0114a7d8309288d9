package com.zalmerix.app.util

import com.zalmerix.domain.data.settings.CountryCodeUtils
import com.zalmerix.domain.settings.SettingsStore

/**
 * The country of the user's settings, as an ISO code and as the segment of the shop's web URLs.
 */
class CountryResolver(private val settingsStore: SettingsStore) {

    fun getCountryCode(): String? = settingsStore.userSettings?.countryISOCode

    /** The web shop names the United Kingdom "uk"; other countries go by their lowercase code. */
    fun handleCountryISOCodeForUrls(): String {
        val code = getCountryCode()
        return if (CountryCodeUtils().isUK(code)) "uk" else code.orEmpty().lowercase()
    }
}
