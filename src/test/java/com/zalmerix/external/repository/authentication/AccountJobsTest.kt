/*
 * Drives the account flows through a ShopApiEnvironment: anonymous and standard registration,
 * sign-in, the current user's details, errors for bad credentials or an existing account, and the
 * password reset request that the server records. USER and PASSWORD name an account the
 * environment already holds, which is why registering it again fails.
 */
package com.zalmerix.external.repository.authentication

import android.app.Application
import com.zalmerix.domain.data.login.HeaderException
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.ShopApiEnvironment.Companion.PASSWORD
import com.zalmerix.external.ShopApiEnvironment.Companion.USER
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountJobsTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun anonymousRegistrationKeepsItsTokenEncrypted() {
        env.signInAnonymously()

        // The raw preference value is compared with what the token store returns, and a stored
        // value that differs from the returned token shows that the store keeps it in another
        // form.
        val stored = env.context.getSharedPreferences("tokens", 0).getString("auth_token", null)
        assertTrue(env.tokens.getAuthToken()!!.isNotEmpty())
        assertNotEquals(env.tokens.getAuthToken(), stored)
        assertTrue(env.tokens.isAnonUser())
        assertFalse(env.tokens.isLoggedIn())
    }

    @Test
    fun standardRegistrationSignInAndCurrentUser() {
        env.registration.registerStandard("sam.lee@example.com", "Secret12", "Mr", "Sam", "Lee", true).blockingGet()
        // The sign-in result is kept as a STANDARD user before user details are fetched and
        // isLoggedIn is checked.
        env.keep(env.authentication.signInStandard("sam.lee@example.com", "Secret12").blockingGet(), UserType.STANDARD)

        val user = env.userDetails.getUserDetails().blockingFirst()
        assertTrue(env.tokens.isLoggedIn())
        assertEquals("sam.lee@example.com", user.email)
        assertEquals("Sam", user.firstName)
    }

    @Test
    fun wrongPasswordAndDuplicateRegistrationAreHeaderErrors() {
        // test() with awaitTerminalEvent keeps the error as an event to assert on, whereas
        // blockingGet would throw it.
        val signIn = env.authentication.signInStandard(USER, "nope").test().apply { awaitTerminalEvent() }
        signIn.assertError { it is HeaderException && it.description!!.contains("InvalidCredentialsError") }

        val register = env.registration.registerStandard(USER, PASSWORD, "Ms", "Jo", "Shopper", true).test()
        register.awaitTerminalEvent()
        // Registration reports errors with its own HeaderException type, which is distinct from
        // the sign-in type imported above.
        register.assertError { it is com.zalmerix.domain.data.register.HeaderException && it.description!!.contains("DuplicateUidError") }
    }

    @Test
    fun passwordResetIsSentForTheUsersSite() {
        env.forgotPassword.syncSettings(USER).blockingAwait()

        // single() also asserts that exactly one reset request reached the server.
        val reset = env.server.passwordResets().single()
        assertEquals(USER, reset.email())
        assertEquals("app-uk-site", reset.site())
        assertTrue(reset.knownUser())
    }
}
