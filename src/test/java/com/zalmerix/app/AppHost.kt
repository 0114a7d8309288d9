package com.zalmerix.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.external.common.LocaleProviderImpl
import org.conscrypt.Conscrypt
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.dralefen.DralefenStandInServer
import stubs.keystore.AndroidKeyStoreProvider
import stubs.shop.ShopServer
import java.io.File
import java.security.KeyStore
import java.security.cert.Certificate
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The host's part for tests that run the app's own screens, as the start command does: the shop and
 * visual-search stand-ins on loopback with the app's settings pointing at them before the Application
 * starts, the shop's certificate trusted, the manifest's content providers created, and the main
 * looper run. A test class calls [start] from its @BeforeClass and [stop] from its @AfterClass.
 */
object AppHost {
    lateinit var shop: ShopServer
    lateinit var dralefen: DralefenStandInServer

    fun start() {
        AndroidKeyStoreProvider.install()
        shop = ShopServer.start()
        dralefen = DralefenStandInServer().start()
        dralefen.setImageBaseUrl("https:" + shop.imageBaseUrl())
        trust(shop.certificate())
        System.setProperty("api.baseUrl", shop.baseUrl())
        System.setProperty("maps.baseUrl", shop.baseUrl())
        System.setProperty("web.baseUrl", shop.baseUrl().removePrefix("http:"))
        System.setProperty("dralefen.server.url", dralefen.httpBaseUrl)
        System.setProperty("firebase.firestore.file", File("stubs/data/start/firestore.json").absolutePath)
    }

    fun stop() {
        shop.stop()
        dralefen.stop()
        listOf("api.baseUrl", "maps.baseUrl", "web.baseUrl", "dralefen.server.url", "firebase.firestore.file")
            .forEach { System.clearProperty(it) }
    }

    /**
     * Trusts the shop stand-in's self-signed certificate for HTTPS (its images), as a device trusts the
     * shop's; TLS by Conscrypt, as on a device (the JDK's own fails under the Conscrypt that Robolectric installs).
     */
    fun trust(certificate: Certificate) {
        val conscrypt = Conscrypt.newProvider()
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("shop", certificate) }
        val trust = TrustManagerFactory.getInstance("PKIX", conscrypt).apply { init(store) }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS", conscrypt).apply { init(null, trust.trustManagers, null) }.socketFactory)
    }

    val app: NewLookApplication get() = RuntimeEnvironment.getApplication() as NewLookApplication

    /** Settings as onboarding leaves them: a gender chosen and onboarding done. */
    fun onboarded(gender: Gender = Gender.FEMALE) {
        UserSettingsManager(app.appComponent.settingsStore(), LocaleProviderImpl()).apply {
            settings.gender = gender
            markOnBoardingDone()
            saveSettings()
        }
    }

    /**
     * Creates the manifest's content providers, as the system does when the app's process starts.
     * One JVM runs every test, and lifecycle-process's owner (one per process) still counts the
     * activities that earlier tests left started: a new process starts it with none.
     */
    fun installProviders() {
        val processLifecycle = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(processLifecycle, value)
        }
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /** Lets the main looper run what was posted, with time for the stand-ins' answers to come back. */
    fun settle(rounds: Int = 5) {
        repeat(rounds) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /** Starts an activity through its whole start (create, start, resume, visible) and settles. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get().also { settle() }
}
