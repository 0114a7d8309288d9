/*
 * OkHttp interceptor that rewrites each outgoing request with the user's settings before it is
 * sent. It replaces any baseSiteId path segment with the app site, then adds country and lang
 * query parameters. Each step returns a new Request, or the same one when it has nothing to add.
 * The final URL is stored as a Crashlytics custom key, so crash reports show the last request
 * made.
 */
package com.zalmerix.external.api

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalmerix.domain.settings.SettingsStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LocaleInterceptor(private val settingsRepository: SettingsStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val userSettings = settingsRepository.userSettings
        val requestWithBaseSite = originalRequest.withBaseSite(userSettings.appSite)
        // The country is added before the language on purpose. Both skip when the query already has a
        // "lang" parameter, so adding lang first would block country.
        val requestWithCountry = requestWithBaseSite.withCountry(userSettings.countryISOCode)
        // The language must be non-null here, or this throws NullPointerException; an empty code
        // adds no lang parameter.
        val requestWithLanguage = requestWithCountry.withLanguage(userSettings.language!!.code)
        FirebaseCrashlytics.getInstance().setCustomKey("LanguageAndDeliveryCountryInterceptor request", requestWithLanguage.url().toString())
        return chain.proceed(requestWithLanguage)
    }

    private fun Request.withBaseSite(baseSite: String?): Request {
        // A null or empty base site leaves the path untouched, including any literal baseSiteId
        // segment.
        if (baseSite.isNullOrEmpty()) return this

        val newHttpUrl = with(url().newBuilder()) {
            for ((index, segment) in url().pathSegments().withIndex()) {
                // Example: api/v1/baseSiteId/categories with app site X becomes
                // api/v1/X/categories; each segment that matches case-insensitively is replaced.
                if (BASE_SITE_PARAM.equals(segment, ignoreCase = true)) {
                    setPathSegment(index, baseSite)
                }
            }
            build()
        }
        return newBuilder().url(newHttpUrl).build()
    }

    private fun Request.withLanguage(language: String): Request {
        if (language.isEmpty() || hasQueryParameter()) return this
        val languageHttpUrl = url().newBuilder()
            .addQueryParameter(LANGUAGE_PARAM, language)
            .build()

        return newBuilder().url(languageHttpUrl).build()
    }

    private fun Request.withCountry(country: String?): Request {
        if (country.isNullOrEmpty() || hasQueryParameter()) return this
        // addQueryParameter appends and encodes the value, so ?label=home becomes
        // ?label=home&country=GB.
        val countryHttpUrl = url().newBuilder()
            .addQueryParameter(COUNTRY_PARAM, country)
            .build()

        return newBuilder().url(countryHttpUrl).build()
    }

    /**
     * This checks the query parameter names, so only a parameter named exactly "lang" matches.
     */
    private fun Request.hasQueryParameter() = url().queryParameterNames().contains(LANGUAGE_PARAM)

    companion object {
        private const val LANGUAGE_PARAM = "lang"
        private const val COUNTRY_PARAM = "country"
        private const val BASE_SITE_PARAM = "baseSiteId"
    }
}
