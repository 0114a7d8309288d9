/*
 * Runs AuthenticationService against ShopApiEnvironment's repositories on a trampoline scheduler.
 * The first test goes anonymous, then standard sign-in, then sign-out. Sign-in must merge the bag
 * with SUCCESS and replace the anonymous token. Sign-out must leave a fresh anonymous token, which
 * the test polls for. The second test shows that a wrong password errors and leaves the anonymous
 * token untouched.
 */
package com.zalmerix.app.service

import android.app.Application
import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.ShopApiEnvironment.Companion.PASSWORD
import com.zalmerix.external.ShopApiEnvironment.Companion.USER
import io.reactivex.schedulers.Schedulers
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
class AuthenticationServiceTest {
    private val env = ShopApiEnvironment()
    /**
     * The service shares env's token store, so env.tokens shows exactly what the service stored.
     */
    private val service = AuthenticationService(
        env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline()
    )

    @After
    fun tearDown() = env.close()

    @Test
    fun anonymousThenStandardSignInKeepsTokensAndSignsOut() {
        service.registerAnonymously().blockingAwait()
        val anonToken = env.tokens.getAuthToken()
        assertTrue(service.hasAuthToken())
        assertTrue(env.tokens.isAnonUser())
        assertFalse(service.isLoggedIn())

        assertEquals(MergeBag.SUCCESS, service.signIn(USER, PASSWORD).blockingGet())
        assertTrue(service.isLoggedIn())
        assertNotEquals(anonToken, env.tokens.getAuthToken())

        service.signOut().blockingAwait()
        // Signing out drops the user's tokens and starts a new anonymous session in the background.
        assertFalse(service.isLoggedIn())
        // After sign-out the new anonymous session arrives off the test thread. The loop checks
        // every 20 ms for up to 5 s, and the checks below run either way, so they fail if no token
        // came.
        val deadline = System.currentTimeMillis() + 5000
        while (!service.hasAuthToken() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(env.tokens.isAnonUser())
        // The new anonymous token differs from the first one, so a fresh session was registered.
        assertNotEquals(anonToken, env.tokens.getAuthToken())
    }

    @Test
    fun wrongPasswordKeepsTheAnonymousSession() {
        service.registerAnonymously().blockingAwait()
        val anonToken = env.tokens.getAuthToken()

        // test() subscribes, and awaitTerminalEvent blocks until the error or completion arrives.
        service.signIn(USER, "wrong").test().apply { awaitTerminalEvent() }.assertError(Exception::class.java)
        assertFalse(service.isLoggedIn())
        // An unchanged token shows that the failed sign-in wrote nothing to the token store.
        assertEquals(anonToken, env.tokens.getAuthToken())
    }
}
