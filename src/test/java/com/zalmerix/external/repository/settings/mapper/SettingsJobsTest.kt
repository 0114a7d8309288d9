/*
 * Checks settings-related repositories through a ShopApiEnvironment: the country list in a
 * requested language, the user settings with their default and change stream, and the recent
 * search and location histories.
 */
package com.zalmerix.external.repository.settings.mapper

import android.app.Application
import com.zalmerix.domain.data.search.history.HistoryItem
import com.zalmerix.domain.data.search.history.LocationHistoryItem
import com.zalmerix.external.ShopApiEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun countriesComeInTheAskedLanguage() {
        val countries = env.countries.getCountries("fr").blockingGet()

        val france = countries.single { it.isocode == "FR" }
        assertEquals("France", france.name)
        // Each country also carries its app site; here GB maps to the UK site.
        assertTrue(countries.any { it.isocode == "GB" && it.appsite == "app-uk-site" })
    }

    @Test
    fun settingsDefaultToTheUkAndKeepACountryChange() {
        val changes = env.settings.observeUserSettings().test()
        assertEquals("app-uk-site", env.settings.userSettings.appSite)

        val french = env.settings.getUserSettings().copy(countryISOCode = "FR", appSite = "app-fr-site")
        env.settings.setUserSettings(french)
        // With the subscription opened beforehand, setting the same settings twice must yield
        // exactly one emitted value.
        env.settings.setUserSettings(french)

        assertEquals("app-fr-site", env.settings.userSettings.appSite)
        assertEquals("FR", env.settings.userSettings.countryISOCode)
        changes.assertValueCount(1)
    }

    @Test
    fun recentSearchesKeepTheFiveNewestOnce() {
        // Seven queries are added with boots twice. The repeat leaves boots at its earlier place
        // instead of moving it to the front, so the distinct queries newest first are sandals,
        // tops, shirt, boots, jeans and dress, and keeping five drops dress.
        listOf("dress", "jeans", "boots", "shirt", "tops", "sandals", "boots").forEach {
            env.searchHistory.addHistoryItems(listOf(HistoryItem(it)))
        }

        val recent = env.searchHistory.recentSearches().blockingFirst().map { it.query }
        assertEquals(listOf("sandals", "tops", "shirt", "boots", "jeans"), recent)
    }

    @Test
    fun recentLocationsNewestFirstUntilCleared() {
        env.locationHistory.addLocationHistoryItems(listOf(LocationHistoryItem("London")))
        env.locationHistory.addLocationHistoryItems(listOf(LocationHistoryItem("Leeds")))
        // Locations come newest first, with Leeds added after London.
        assertEquals(listOf("Leeds", "London"), env.locationHistory.recentLocations().blockingFirst().map { it.query })

        // clearHistory is a stream, and blockingFirst waits for it before the list is read again.
        env.locationHistory.clearHistory().blockingFirst()
        assertTrue(env.locationHistory.recentLocations().blockingFirst().isEmpty())
    }
}
