/*
 * Tests the networking rules on a fresh ShopApiEnvironment: token refresh on expiry, behaviour
 * after sign-out, and how LocaleInterceptor rewrites request URLs. JUnit creates a new instance
 * for each test, so each test has its own server, stopped in tearDown.
 */
package com.zalmerix.external.api

import android.app.Application
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.ShopApiEnvironment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkRulesTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() {
        // Tokens from this sign-in live one second. The lifetime is raised again before the
        // refresh, so the new token does not expire during the test.
        env.server.setTokenLifetimeSeconds(1)
        env.signIn()
        val refreshToken = env.tokens.getRefreshToken()
        env.server.setTokenLifetimeSeconds(3600)
        // Sleeps past the one-second lifetime, so the stored token has expired by the next call.
        Thread.sleep(1100)

        // This request can only succeed once the expired token is refreshed, which the changed
        // refresh token below confirms.
        assertEquals("Jo", env.userDetails.getUserDetails().blockingFirst().firstName)
        assertNotEquals(refreshToken, env.tokens.getRefreshToken())
        // Right after a refresh, refreshIfNeeded reports success.
        assertEquals(true, env.refreshTokenManager.refreshIfNeeded().wasSuccess)
    }

    @Test
    fun afterSignOutTheRefreshFailsAndTheTokensAreDropped() {
        env.signIn()
        env.authentication.signOut().blockingAwait()

        // After sign-out the refresh fails. The error reaches the test subscriber instead of being
        // thrown, and awaitTerminalEvent waits for it across the io thread.
        val error = env.userDetails.getUserDetails().test().apply { awaitTerminalEvent() }.errors().single()
        assertEquals(ApiErrorType.INVALID_GRANT, (error as ApiException).errorType)
        // The failed refresh leaves no stored auth token.
        assertNull(env.tokens.getAuthToken())
    }

    @Test
    fun localeInterceptorFillsSiteCountryAndLanguage() {
        env.settings.setUserSettings(
            env.settings.userSettings.copy(appSite = "app-fr-site", countryISOCode = "FR", language = Language.FRENCH)
        )

        // The baseSiteId segment becomes the appSite, and country and lang are appended.
        assertEquals("/api/v1/app-fr-site/categories?depth=2&country=FR&lang=fr", sent("api/v1/baseSiteId/categories?depth=2"))
        // The placeholder is matched in capitals too. Here lang=de is kept as given and no country
        // is added.
        assertEquals("/api/v1/app-fr-site/countries?lang=de", sent("api/v1/BASESITEID/countries?lang=de"))
    }

    private fun sent(path: String): String {
        var sent: Request? = null
        // The second interceptor records the request as LocaleInterceptor left it and answers 204
        // itself, so nothing goes on the network.
        val client = OkHttpClient.Builder().addInterceptor(LocaleInterceptor(env.settings)).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                .body(ResponseBody.create(MediaType.get("text/plain"), "")).build()
        }.build()
        // Closing the response releases its body.
        client.newCall(Request.Builder().url("http://localhost/$path").build()).execute().close()
        return sent!!.url().encodedPath() + "?" + sent!!.url().encodedQuery()
    }
}
