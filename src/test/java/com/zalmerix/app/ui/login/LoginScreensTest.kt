/*
 * Robolectric tests that drive the app's real sign-in, registration and password-reset activities
 * hosted by AppHost, typing into views by id and clicking, then calling AppHost.settle before any
 * assertion. The host is started once per class and stopped after it. Every launch goes through
 * open, which installs providers and marks onboarding done first. Session state is read from the
 * application's own AuthenticationService by reflection, so the assertions see what the screens
 * did. For the biometric tests, remote config is pointed at a temp file and the shadowed
 * BiometricManager is set to authenticate. ShadowUnlockingBiometricPrompt, registered in @Config,
 * hands the app back the CryptoObject it asked to unlock.
 */
package com.zalmerix.app.ui.login

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.widget.NewLookTextInputLayout
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.forgotpassword.ForgotPasswordActivity
import com.zalmerix.app.ui.login.registration.RegistrationActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.Executor

/** Sign in, biometric sign-in and enrolment, registration and password reset, through the account screens. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowUnlockingBiometricPrompt::class])
class LoginScreensTest {
    companion object {
        /**
         * The host is started before the first test of the class and stopped after the last, not
         * around each test.
         */
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /**
     * A getter, so each access reads the serviceHelper field again by reflection; isAccessible
     * lets it be read whatever its visibility, and the cast throws if the field holds another
     * type.
     */
    private val auth: AuthenticationService
        get() = NewLookApplication::class.java.getDeclaredField("serviceHelper")
            .apply { isAccessible = true }.get(AppHost.app) as AuthenticationService

    @After
    fun clearRemoteConfig() {
        // Clearing the property and fetching again activates values without this class's file, so
        // later tests do not inherit the biometric flag.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * Providers are installed and onboarding marked done before each launch; the intent defaults
     * to a plain one for the given activity class.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(AppHost.app, type)): T {
        AppHost.installProviders()
        AppHost.onboarded()
        return AppHost.launch(type, intent)
    }

    // As LoginActivity.launch starts it
    private fun openLogin() = open(LoginActivity::class.java, Intent(AppHost.app, LoginActivity::class.java)
        .putExtra("extra_source_screen", "none").putExtra("extra_target_screen", "none"))

    /**
     * The sign-in button must be shown before it is clicked, and settle runs the sign-in to its
     * end before the caller asserts.
     */
    private fun signIn(email: String, password: String): LoginActivity {
        val login = openLogin()
        login.findViewById<EditText>(R.id.sign_in_email).setText(email)
        login.findViewById<EditText>(R.id.sign_in_password).setText(password)
        assertTrue(login.findViewById<TextView>(R.id.sign_in_button).isShown)
        login.findViewById<TextView>(R.id.sign_in_button).performClick()
        AppHost.settle()
        return login
    }

    @Test
    fun signInWithTheSeededUser() {
        val login = signIn("jo.shopper@example.com", "Password1")

        assertTrue(auth.isLoggedIn())
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        // A wrong password must leave the screen open, showing the invalid-grant message, with no
        // session.
        val login = signIn("jo.shopper@example.com", "Wrong1234")

        val error = login.findViewById<TextView>(R.id.login_error_text)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(login.getString(R.string.error_invalid_grant), error.text.toString())
        assertFalse(auth.isLoggedIn())
        assertFalse(login.isFinishing)
    }

    /** The remote flag on, and a device whose fingerprint sensor can authenticate (the host's part). */
    private fun biometricsAvailable() {
        // deleteOnExit removes the file only when the JVM ends; clearRemoteConfig stops later
        // tests from reading it by clearing the property.
        val values = File.createTempFile("remote", ".json").apply { deleteOnExit(); writeText("""{"biometric_authentication_enabled": true}""") }
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        Shadow.extract<ShadowBiometricManager>(AppHost.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    /** The user's finger on the sensor, accepted (the host's part). */
    private fun fingerprintAccepted() {
        // Accepts the prompt that is currently open; with this class's shadow, the app's callback
        // receives the crypto object it asked for.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        AppHost.settle()
    }

    @Test
    fun laterFingerprintSignInSignsIn() {
        // The first sign-in with biometrics available opens the enrolment prompt; accepting it
        // stores credentials, and after sign-out a new login screen prompts again.
        biometricsAvailable()
        signIn("jo.shopper@example.com", "Password1")
        fingerprintAccepted()
        auth.signOut().blockingAwait()

        val login = openLogin()
        fingerprintAccepted()

        assertTrue(auth.isLoggedIn())
        assertTrue(login.isFinishing)
        // A missing dialog counts as not showing, so the check passes whether the prompt dialog
        // was dismissed or never existed.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun registerANewAccount() {
        // The first attempt uses an email with nothing after the @ and must show the email error,
        // show the form error and leave no session; the second attempt, with the email corrected,
        // must register and sign in.
        val join = open(RegistrationActivity::class.java)
        fun type(id: Int, text: String) = join.findViewById<EditText>(id).setText(text)
        type(R.id.registration_firstname, "Sam")
        type(R.id.registration_lastname, "Lee")
        type(R.id.registration_email, "sam.lee@")
        type(R.id.registration_password, "Secret12")
        // Clicking toggles the over-eighteen switch on, so age consent is not the error here.
        join.findViewById<Switch>(R.id.registration_over_eighteen).performClick()
        join.findViewById<TextView>(R.id.registration_create_account_button).performClick()
        AppHost.settle()

        assertEquals(join.getString(R.string.invalid_email),
            join.findViewById<NewLookTextInputLayout>(R.id.registration_email_layout).error.toString())
        assertEquals(View.VISIBLE, join.findViewById<TextView>(R.id.registration_error).visibility)
        assertFalse(auth.isLoggedIn())

        type(R.id.registration_email, "sam.lee@example.com")
        join.findViewById<TextView>(R.id.registration_create_account_button).performClick()
        AppHost.settle()

        assertTrue(auth.isLoggedIn())
        assertTrue(join.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(join).resultCode)
    }

    @Test
    fun resetPasswordShowsTheEmailSentState() {
        // After the reset request, the title switches to the confirmation text and the open-email
        // button appears; single fails unless exactly one reset was recorded.
        val reset = open(ForgotPasswordActivity::class.java)
        reset.findViewById<EditText>(R.id.forgot_password_email).setText("jo.shopper@example.com")
        reset.findViewById<TextView>(R.id.reset_password_button).performClick()
        AppHost.settle()

        assertEquals(reset.getString(R.string.password_reset_confirmation_title),
            reset.findViewById<TextView>(R.id.forgot_password_title).text.toString())
        assertEquals(View.VISIBLE, reset.findViewById<TextView>(R.id.open_email_button).visibility)
        assertEquals("jo.shopper@example.com", AppHost.shop.passwordResets().single().email())
    }
}

/**
 * The device's biometric prompt (the host's part): Robolectric's, except that an accepted finger hands the app
 * back the crypto object it asked to unlock, as a device does (Robolectric's hands back none).
 */
@Implements(BiometricPrompt::class)
class ShadowUnlockingBiometricPrompt : ShadowBiometricPrompt() {
    /**
     * Delegates to Robolectric's prompt with a wrapping callback; on success it builds a new
     * AuthenticationResult from the crypto object passed in and the original authentication type.
     */
    @Implementation
    override fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor,
                              callback: BiometricPrompt.AuthenticationCallback) =
        super.authenticate(crypto, cancel, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
                callback.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(crypto, result.authenticationType))
        })
}
