/*
 * Checks RemoteConfigImpl reading through the Firebase Remote Config instance in two stages. First
 * only the XML defaults are set. Then a fetch reads from a JSON values file named by a system
 * property. The settings repository is built through the app's DI modules and passed to
 * UserSettingsManager. After the fetch, the flag turns on, the optimal version reads as 5.31.0,
 * and keys absent from the file are still answered. tearDown clears the property so that no other
 * test fetches from this file.
 */
package com.zalmerix.app.remoteconfig

import android.app.Application
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigImplTest {
    /**
     * TemporaryFolder creates the folder before each test and deletes it, with its files,
     * afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
    }

    @Test
    fun fetchTurnsAFlagOnOverTheDefaults() {
        val app = RuntimeEnvironment.getApplication()
        val preferences = PreferencesModule()
        val settings = RepositoryModule(1).provideSettingsRepository(
            preferences.provideSettingsPreferences(app, Gson()),
            preferences.provideAppSettingsPreferences(app, Gson()),
            SettingsMapper()
        )
        val firebase = FirebaseRemoteConfig.getInstance()
        // Only the XML defaults are in place here, so the first checks see the default values.
        firebase.setDefaultsAsync(R.xml.remote_config_defaults)
        val config = RemoteConfigImpl(firebase, UserSettingsManager(settings, LocaleProviderImpl()))
        assertFalse(config.isEmarsysEnabled)
        assertEquals("homepage-%s", config.homepageContentLabelFormat)

        // The file's values are a boolean flag and a version string.
        val values = folder.newFile("remote.json").apply {
            writeText("""{"emarsys_enabled": true, "optimal_version": "5.31.0"}""")
        }
        // The property is set only after the defaults have been checked, so fetchAndActivate reads
        // this file.
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.path)
        firebase.fetchAndActivate()
        // Runs the main-looper work queued by fetchAndActivate so the fetched values are active
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(config.isEmarsysEnabled)
        // 5.30.9 is below 5.31.0, so this holds.
        assertTrue(SemanticVersion("5.30.9") < config.optimalVersion)
        // "5.31" must not count as lower than 5.31.0, so a missing patch part compares equal to 0.
        assertFalse(SemanticVersion("5.31") < config.optimalVersion)
        // A category key absent from the values file is still answered.
        assertEquals("Femme", config.getCategoryConfig("women_category_name").frUrl)
    }
}
