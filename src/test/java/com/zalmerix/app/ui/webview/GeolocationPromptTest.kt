/*
 * Drives the web view's location prompt through GeolocationPresenter, with a location provider and
 * a settings repository built from the app's own modules, on a plain Robolectric Activity. The
 * device state is set up first: both location permissions are granted and the GPS provider is
 * turned on. Only then does the presenter receive a request for one origin. The main looper is
 * idled so that work posted to the main thread runs before the test checks the answer that reached
 * the callback.
 */
package com.zalmerix.app.ui.webview

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.webkit.GeolocationPermissions
import com.google.gson.Gson
import com.zalmerix.app.location.GoogleLocationProvider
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
import java.lang.ref.WeakReference

/**
 * A checkout or store-stock page asks for the location: the prompt is answered once the device's
 * location is on, and not remembered for the page's origin.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeolocationPromptTest {

    @Test
    fun aPageAskingForTheLocationGetsItWhenLocationIsOn() {
        val app = RuntimeEnvironment.getApplication()
        // Both the fine and coarse permissions are granted before the request, so the provider has
        // nothing left to ask the user; a denied case is not exercised here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // In this test, "location is on" means the GPS provider is enabled in the shadowed
        // LocationManager.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val preferences = PreferencesModule()
        // The settings repository is built as the app builds it: two preference stores, each given
        // the application and a Gson, plus a SettingsMapper.
        val settings = RepositoryModule(1).provideSettingsRepository(
            preferences.provideSettingsPreferences(app, Gson()),
            preferences.provideAppSettingsPreferences(app, Gson()),
            SettingsMapper()
        )
        // The provider holds the activity only through a WeakReference, so the local val is what
        // keeps the activity reachable while the request runs.
        val presenter = GeolocationPresenter(GoogleLocationProvider(WeakReference(activity), settings))
        val answers = mutableListOf<Triple<String?, Boolean, Boolean>>()

        // Each call of the callback is recorded as (origin, allow, retain), so a second answer
        // would add an entry and fail the equality check below.
        presenter.requestPermission(GeolocationPermissions.Callback { origin, allow, retain ->
            answers += Triple(origin, allow, retain)
        }, "https://127.0.0.1:8080")
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one answer is expected, for the same origin, with allow true and retain false,
        // so the grant is not remembered for that origin.
        assertEquals(listOf(Triple("https://127.0.0.1:8080", true, false)), answers)
    }
}
