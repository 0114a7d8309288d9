/*
 * Exercises CountryService.switchToCountryByIsoCode over UserSettingsManager and env.countries,
 * with one LocaleProviderImpl shared by both. Switching to FR must set the ISO code, the app site
 * and the country's default language, with the distance unit that goes with it. It must also
 * record the site that was active before. An unknown code must fail with
 * UnsupportedOperationException and leave the stored app site as it was.
 */
package com.zalmerix.app.service

import android.app.Application
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountryServiceTest {
    private val env = ShopApiEnvironment()
    private val locale = LocaleProviderImpl()
    private val service = CountryService(UserSettingsManager(env.settings, locale), env.countries, locale)

    @After
    fun tearDown() = env.close()

    @Test
    fun switchingCountryChangesTheSettingsAndSite() {
        // Read before the switch so that previousAppSite can be checked against it.
        val previousSite = env.settings.userSettings.appSite

        // blockingGet rethrows any failure, so the test stops here if the switch errors.
        service.switchToCountryByIsoCode("en", "FR").blockingGet()

        val settings = env.settings.userSettings
        assertEquals("FR", settings.countryISOCode)
        assertEquals("app-fr-site", settings.appSite)
        // The country's default language is taken, and with it the distance unit.
        assertEquals(Language.FRENCH, settings.language)
        assertEquals(StoreDistance.KILOMETERS, settings.storeDistance)
        assertEquals(previousSite, settings.previousAppSite)
    }

    @Test
    fun unknownIsoCodeFailsAndKeepsTheSettings() {
        val before = env.settings.userSettings.appSite

        // "ZZ" matches no country. The test waits for the terminal event before checking the error
        // type.
        service.switchToCountryByIsoCode("en", "ZZ").test().apply { awaitTerminalEvent() }
            .assertError(UnsupportedOperationException::class.java)
        // The stored app site is unchanged after the failure.
        assertEquals(before, env.settings.userSettings.appSite)
    }
}
