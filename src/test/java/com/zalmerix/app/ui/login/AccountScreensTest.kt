/*
 * Robolectric tests that drive the registration and forgot-password presenters through
 * RecordingView recordings, and check the biometric crypto helper made by create, all against one
 * ShopApiEnvironment. Each test first writes its remote config JSON to a temp file, publishes that
 * file's path as a system property and fetches and activates, then sets whether the shadowed
 * BiometricManager can authenticate. The presenter, the test and the helper share one
 * AuthenticationService, one settings manager and one crypto object. So after the view's cipher
 * round trip the test can read the stored credentials back through the helper and sign in with
 * them. tearDown clears the property, deletes the file and closes the environment.
 */
package com.zalmerix.app.ui.login

import android.app.Application
import android.hardware.biometrics.BiometricManager
import androidx.test.espresso.idling.CountingIdlingResource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.login.biometric.create
import com.zalmerix.app.ui.login.forgotpassword.ForgotPasswordPresenter
import com.zalmerix.app.ui.login.registration.RegistrationPresenter
import com.zalmerix.app.ui.login.registration.RegistrationPresenter.UserRegistrationDetails
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.sets.NotEmptyValidatorSet
import com.zalmerix.domain.validation.sets.PasswordValidatorSet
import com.zalmerix.domain.validation.sets.TrimmedNameValidatorSet
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.repository.authentication.login.EmailManagerImpl
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config
import java.io.File
import javax.crypto.Cipher

/** Registration with biometric enrolment, the forms' errors and when biometrics are offered (the plain jobs: LoginScreensTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreensTest {
    private val env = ShopApiEnvironment()
    /**
     * JUnit builds a new instance for each test method, so each test gets its own file, written by
     * remoteConfig and deleted in tearDown.
     */
    private val values = File.createTempFile("remote", ".json")
    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    /**
     * The trampoline scheduler runs its Rx chains on the calling thread, which is why blockingGet
     * on signIn returns at once; the presenter uses this same instance.
     */
    private val auth = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )
    /**
     * The helper reads the same FirebaseRemoteConfig singleton that remoteConfig writes to, so a
     * flag change later in a test reaches isAvailable without rebuilding it, as the availability
     * test relies on.
     */
    private val crypto = create(env.context, RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings))
    private val idling = IdlingResourceHolder(CountingIdlingResource("net"))

    /**
     * The file is written and its path set before fetchAndActivate, so the activated values come
     * from this JSON; keys it lacks keep the values from the defaults resource.
     */
    private fun remoteConfig(json: String) {
        values.writeText(json)
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.path)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * Sets the answer the shadowed BiometricManager gives to can-authenticate; the availability
     * test expects isAvailable to follow it.
     */
    private fun biometrics(enrolled: Boolean) =
        Shadow.extract<ShadowBiometricManager>(env.context.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(enrolled)

    // As RegistrationComponent.RegistrationModule.createPresenter joins it
    private val registration = RegistrationPresenter(
        env.analytics, auth, userSettings, crypto, TrimmedNameValidatorSet(), EmailValidator(),
        PasswordValidatorSet(), UserSettingsMapper(), EmailManagerImpl(), Schedulers.trampoline(),
        Schedulers.trampoline(), idling
    )

    /**
     * Each call attaches a fresh RecordingView to the one shared presenter; emit pushes a value
     * into the named view stream and names lists the calls recorded on the view.
     */
    private fun registration() =
        RecordingView(RegistrationPresenter.RegistrationScreen::class.java).also { registration.attachView(it.view) }

    /**
     * Valid details with age consent given in the last argument; the form test copies it with
     * isAgeChecked false to isolate that one error.
     */
    private val newUser = UserRegistrationDetails(1, "Sam", "Lee", "sam.lee@example.com", "Secret12", true)

    @After
    fun tearDown() {
        // The property is cleared before the file is deleted, so nothing later is left pointing at
        // a missing file.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        values.delete()
        env.close()
    }

    @Test
    fun biometricEnrolmentStoresThePasswordEncryptedAndSignsInWithIt() {
        remoteConfig("""{"biometric_authentication_enabled": true}""")
        biometrics(enrolled = true)
        val screen = registration()

        // With the flag on and a finger enrolled, a valid join makes the presenter ask the view to
        // storeEncryptedCredentials; await returns that call's three arguments.
        screen.emit("userJoinEvents", newUser)
        // The view prompts with this cipher; the prompt hands it back unlocked.
        val (cipher, email, password) = screen.await("storeEncryptedCredentials")
        // Hands the cipher back as the prompt would; exactly one navigateToNext must follow.
        registration.onCredentialsEncrypted(cipher as Cipher, email as String, password as String)
        assertEquals(listOf("navigateToNext"), screen.names().filter { it == "navigateToNext" })

        // Reads the preferences file directly: the email is kept readable under IdKey, while the
        // value under BioAuthPrefKey must not contain the plain password.
        val stored = env.context.getSharedPreferences("BioAuthFile", 0).all
        assertEquals(newUser.email, stored["IdKey"])
        assertFalse(stored["BioAuthPrefKey"].toString().contains(newUser.password))
        assertTrue(crypto.isEnrolled())

        // Both the decrypt cipher and the credentials are asserted non-null with !!, so a null
        // fails the test here.
        val credentials = crypto.readCredentials(crypto.createDecryptCipher()!!)!!
        assertEquals(newUser.password, credentials.password)
        assertEquals(MergeBag.SUCCESS, auth.signIn(credentials.email, credentials.password).blockingGet())
    }

    @Test
    fun invalidFormsShowTheirErrorsAndSendNothing() {
        // An empty JSON leaves the biometric flag at its default value.
        remoteConfig("{}")
        val join = registration()
        // Blank first name, malformed email, short password and no age consent, with a valid last
        // name: each field error is expected, with the last name's error cleared and a form-level
        // error.
        join.emit("userJoinEvents", UserRegistrationDetails(0, " ", "Lee", "sam@", "short", false))
        assertTrue(join.names().containsAll(
            listOf("showEmailFormatError", "showPasswordFormatError", "showFirstNameError", "clearLastNameError", "showFormError")))
        // Valid in every field but age consent; showLoading must be absent from all calls recorded
        // so far, meaning neither attempt was sent.
        join.emit("userJoinEvents", newUser.copy(isAgeChecked = false))
        assertTrue("showAgeConsentError" in join.names())
        assertFalse("showLoading" in join.names())

        // An address with no @ is refused by the forgot-password presenter, and the server records
        // no reset request.
        val reset = RecordingView(ForgotPasswordPresenter.ForgotPasswordView::class.java)
        ForgotPasswordPresenter(env.forgotPassword, EmailManagerImpl(), EmailValidator(), NotEmptyValidatorSet(),
            Schedulers.trampoline(), Schedulers.trampoline()).attachView(reset.view)
        reset.emit("onPasswordRequestClick", "jo.shopper")
        assertTrue("showInvalidEmailError" in reset.names())
        assertTrue(env.server.passwordResets().isEmpty())
    }

    @Test
    fun biometricsNeedBothTheDeviceAndTheRemoteFlag() {
        // Availability needs both the device and the flag; after the flag goes back to the
        // default, isEnrolled is false and getUserId is null even though the device is still
        // enrolled.
        remoteConfig("""{"biometric_authentication_enabled": true}""")
        biometrics(enrolled = false)
        assertFalse(crypto.isAvailable())
        biometrics(enrolled = true)
        assertTrue(crypto.isAvailable())
        remoteConfig("{}")
        assertFalse(crypto.isAvailable())
        assertFalse(crypto.isEnrolled())
        assertNull(crypto.getUserId())
    }
}
