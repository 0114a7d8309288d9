/*
 * Plain country record; nothing checks that defaultLanguage or defaultCurrency appear in languages
 * or currencies.
 */
package com.zalmerix.domain.data.settings

data class Country(
    val isocode: String,
    val name: String,
    val appsite: String,
    val website: String,
    val defaultLanguage: String,
    val languages: List<String>,
    val defaultCurrency: String,
    val currencies: List<String>
)
