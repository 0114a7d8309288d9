/*
 * Resolves countries from the repository's per-language list and applies a chosen country and
 * language to the user settings. Lookups by iso code or name all start from
 * getCountriesForLanguageCode. The switch methods take the matched country's default language,
 * using English when it is unknown, and call selectCountry. selectCountry fetches the list again
 * in that language, picks the country with a GB fallback, and in doOnSuccess writes it into
 * UserSettings, sets the locale and saves. The only shared state is the settings object held by
 * UserSettingsManager.
 */
package com.zalmerix.app.service

import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.domain.data.settings.Country
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.external.common.LocaleProvider
import com.zalmerix.external.repository.countries.CountriesRepository
import io.reactivex.Single

class CountryService(
    private val userSettingsManager: UserSettingsManager,
    private val countriesRepository: CountriesRepository,
    private val localeHolder: LocaleProvider
) {

    /**
     * Fetches the list in the given language, so the saved country name is the one in that
     * language; settings are written only when the Single succeeds, as a side effect for whoever
     * subscribes.
     */
    fun selectCountry(language: Language, countryIsoCode: String): Single<Country?> {
        return countriesRepository.getCountries(language.code)
            .map { countries -> findCountryByIsoCode(countries, countryIsoCode) }
            .doOnSuccess { selectedCountry -> savedLocale(selectedCountry, language) }
    }

    fun getCountryByIsoCode(languageCode: String, countryIsoCode: String): Single<Country?> {
        return getCountriesForLanguageCode(languageCode)
            .map { countries -> findCountryByIsoCode(countries, countryIsoCode) }
    }

    fun switchToCountryByIsoCode(languageCode: String, countryCode: String): Single<Country?> {
        return getCountriesForLanguageCode(languageCode)
            .flatMap { countries -> extractCountryByIsoCode(countryCode, countries) }
    }

    fun switchToCountryByName(languageCode: String, countryName: String): Single<Country?> {
        return getCountriesForLanguageCode(languageCode)
            .flatMap { countries -> extractCountryByName(countryName, countries) }
    }

    /**
     * Returns an empty list when no country matches the iso code or it has no languages; codes
     * Language.findLanguageByCode does not know are dropped, so three codes with one unknown yield
     * two entries.
     */
    fun getLanguagesForCountry(languageCode: String, countryCode: String): Single<ArrayList<Language>> {
        return getCountriesForLanguageCode(languageCode)
            .map { countries -> collectLanguagesForCountry(countryCode, countries) }
    }

    /**
     * Thrown inside the flatMap of the switch methods, so the exception reaches the subscriber as
     * the Single's error instead of escaping the caller; lookups by name end here too.
     */
    private fun extractCountryAndChangeLanguage(country: Country?) =
        when (country) {
            null -> throw UnsupportedOperationException("The provided iso code does not match.")
            else -> changeLanguageFromCountry(country)
        }

    private fun changeLanguageFromCountry(country: Country): Single<Country?> {
        // A default language code that Language does not recognise falls back to English, so the
        // switch still goes ahead.
        val language = Language.findLanguageByCode(country.defaultLanguage)
        return when (language) {
            null -> selectCountry(Language.ENGLISH, country.isocode)
            else -> selectCountry(language, country.isocode)
        }
    }

    private fun savedLocale(country: Country?, language: Language) {
        val userSettings = userSettingsManager.getUserSettings()

        // Keep the first previous selection so it can be restored later
        if (userSettings.previousCountryName == null) {
            userSettings.previousCountryName = userSettings.countryName
            userSettings.previousLanguage = userSettings.language
            userSettings.previousAppSite = userSettings.appSite
            userSettings.previousWebsite = userSettings.website
            userSettings.previousCountryISOCode = userSettings.countryISOCode
        }

        // Throws on a null country; findCountryByIsoCode returns null only when neither the
        // requested iso code nor GB is in the list.
        userSettings.countryName = country!!.name
        userSettings.language = language
        userSettings.appSite = country.appsite
        userSettings.website = country.website
        userSettings.countryISOCode = country.isocode

        // A distance the user picked is kept; otherwise kilometres apply when the country iso code
        // equals the French or German language code, ignoring case, and miles apply for any other
        // country.
        if (!userSettings.isStoreDistanceSetByUser) {
            userSettings.storeDistance = when (country.isocode.equals(
                Language.FRENCH.code,
                ignoreCase = true
            ) || country.isocode.equals(Language.GERMAN.code, ignoreCase = true)) {
                true -> StoreDistance.KILOMETERS
                false -> StoreDistance.MILES
            }
        }

        // The locale is set before the settings are saved and listeners are notified.
        localeHolder.setLocale(language.locale)

        saveUserSettings(userSettings)
    }

    fun getCountriesForLanguageCode(languageCode: String): Single<List<Country>> =
        countriesRepository.getCountries(languageCode)

    fun saveUserSettings(userSettings: UserSettings) {
        // Saving comes before the change notification, so the notification follows the write call.
        userSettingsManager.saveUserSettings(userSettings)
        userSettingsManager.notifySettingsChanged()
    }

    // Falls back to GB when no country matches the given iso code
    private fun findCountryByIsoCode(countries: List<Country>, countryIsocode: String): Country? {
        return countries.find { country -> country.isocode.equals(countryIsocode, ignoreCase = true)
        } ?: countries.find { country -> country.isocode.equals("GB", ignoreCase = true) }
    }

    private fun extractCountryByIsoCode(countryCode: String, countries: List<Country>): Single<Country?> {
        val country = countries.find { it.isocode.equals(countryCode, ignoreCase = true) }
        return extractCountryAndChangeLanguage(country)
    }

    private fun extractCountryByName(countryName: String, countries: List<Country>): Single<Country?> {
        val country = countries.find { it.name.equals(countryName, ignoreCase = true) }
        return extractCountryAndChangeLanguage(country)
    }

    private fun collectLanguagesForCountry(
        countryIso: String,
        countries: List<Country>
    ): ArrayList<Language> {

        val languages = ArrayList<Language>()
        countries.find { it.isocode.equals(countryIso, ignoreCase = true) }
            ?.languages?.let { languageStrings ->
                languageStrings.forEach { langCode ->
                    Language.findLanguageByCode(langCode)?.let { language ->
                        languages.add(language)
                    }
                }
            }

        return languages
    }
}
