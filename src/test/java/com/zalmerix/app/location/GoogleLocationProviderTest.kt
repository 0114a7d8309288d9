/*
 * This test checks that GoogleLocationProvider reports the platform's last fix and the country
 * code of its address. Robolectric supplies the permissions, an enabled GPS provider and a
 * simulated fix, and the FranceGeocoder shadow stands in for geocoding. Each observable is
 * subscribed and then the main looper is drained before its value is read.
 */
package com.zalmerix.app.location

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.gson.Gson
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.ref.WeakReference
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [GoogleLocationProviderTest.FranceGeocoder::class])
class GoogleLocationProviderTest {

    /** The device's geocoding backend (the host's part): every point is in France. */
    @Implements(Geocoder::class)
    class FranceGeocoder {
        /**
         * The shadow returns one address for every call, holding the coordinates it was given and
         * country code "FR". It ignores maxResults.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.FRANCE).apply {
                this.latitude = latitude
                this.longitude = longitude
                countryCode = "FR"
            })
    }

    @Test
    fun reportsThePlatformLocationAndItsCountryCode() {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted so that the provider runs with location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is enabled before the fix is simulated. The fix is stamped with the current time.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.8566
            longitude = 2.3522
            time = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val preferences = PreferencesModule()
        // The settings repository is built as the app's DI builds it.
        val settings = RepositoryModule(1).provideSettingsRepository(
            preferences.provideSettingsPreferences(app, Gson()),
            preferences.provideAppSettingsPreferences(app, Gson()),
            SettingsMapper()
        )
        val provider = GoogleLocationProvider(WeakReference(activity), settings)

        val address = provider.observeAddress().test()
        // Draining the main looper delivers whatever the provider posted there.
        shadowOf(Looper.getMainLooper()).idle()

        // "FR" comes from the shadow geocoder, not from the coordinates.
        address.assertValue("FR")
        val observed = provider.observeLocation().test()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if no value or more than one value was emitted.
        val location = observed.values().single()
        assertEquals(48.8566, location.latitude, 1e-6)
        assertEquals(2.3522, location.longitude, 1e-6)
        // The services state is ENABLED because the GPS provider was turned on above.
        assertEquals(LocationServicesState.ENABLED, provider.getServicesState())
    }
}
