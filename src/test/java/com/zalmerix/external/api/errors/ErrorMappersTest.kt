/*
 * Feeds each error mapper HttpExceptions built from a status and an error type, plus parse, grant
 * and I/O failures. It checks the error type or exception class each mapper returns.
 * ApiErrorMapper sorts errors by status and by kind of failure. The bag, coupon, saved-items,
 * sign-in and registration mappers turn specific status and type pairs into their own exceptions.
 * Other pairs fall through to a generic result.
 */
package com.zalmerix.external.api.errors

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.stream.MalformedJsonException
import com.zalmerix.domain.data.nativeBag.CartNotFoundException
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.nativeBag.EntryNotFoundException
import com.zalmerix.domain.data.nativeBag.InvalidCouponException
import com.zalmerix.domain.data.nativeBag.InvalidProductException
import com.zalmerix.domain.data.saveditems.InvalidSavedItemsException
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.exception.InvalidGrantException
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.authentication.login.AuthenticationErrorMapper
import com.zalmerix.external.repository.authentication.register.RegisterErrorMapper
import com.zalmerix.external.repository.nativeBag.NativeBagErrorMapper
import com.zalmerix.external.repository.promocode.PromoCodeErrorMapper
import com.zalmerix.external.repository.remote.ApiErrorMapper
import com.zalmerix.external.repository.saveditems.ErrorMapper
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMappersTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val network = NetworkStateMonitor(context)

    /**
     * The body's errors array holds a single error whose type is the given text; the mappers below
     * tell codes apart by it.
     */
    private fun http(code: Int, type: String) = HttpException(
        Response.error<Any>(code, ResponseBody.create(MediaType.get("application/json"), """{"errors":[{"type":"$type"}]}"""))
    )


    @Test
    fun commonBranchesByStatusAndFailure() {
        val mapper = ApiErrorMapper(network)

        // 401 maps by status, whatever the type.
        assertEquals(ApiErrorType.UNAUTHENTICATED, mapper.handleException(http(401, "InvalidTokenError")).errorType)
        assertEquals(ApiErrorType.SERVER_TIME_OUT, mapper.handleException(http(504, "Timeout")).errorType)
        assertEquals(ApiErrorType.SERVER, mapper.handleException(http(503, "Down")).errorType)
        val unmapped = mapper.handleException(http(418, "Teapot"))
        // An unmapped status keeps its HTTP status and carries the body text in its description,
        // with type UNKNOWN.
        assertEquals(418 to ApiErrorType.UNKNOWN, unmapped.httpStatus to unmapped.errorType)
        assertTrue(unmapped.description!!.contains("Teapot"))
        // A body that is not JSON, such as an HTML page, gives UNEXPECTED_RESPONSE.
        assertEquals(ApiErrorType.UNEXPECTED_RESPONSE, mapper.handleException(MalformedJsonException("<html>")).errorType)
        assertEquals(ApiErrorType.INVALID_GRANT, mapper.handleException(InvalidGrantException("invalid_grant")).errorType)
        // With a network connected, an I/O failure is an unknown network error.
        assertEquals(ApiErrorType.UNKNOWN_NETWORK_ERROR, mapper.handleException(IOException("reset")).errorType)

        // Removing the active network through the Robolectric shadow makes the same kind of
        // failure map to NETWORK. The state is read when the mapper runs, so this must come after
        // the connected case.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(ApiErrorType.NETWORK, mapper.handleException(IOException("offline")).errorType)
    }

    @Test
    fun bagAndCouponErrorsByStatusAndCode() {
        val bag = NativeBagErrorMapper(network)
        assertTrue(bag.handleException(http(400, "OVERSIZED_CART")) is CartSizeException)
        assertTrue(bag.handleException(http(400, "INVALID_PRODUCT")) is InvalidProductException)
        assertTrue(bag.handleException(http(404, "CART_NOT_FOUND")) is CartNotFoundException)
        assertTrue(bag.handleException(http(404, "ENTRY_NOT_FOUND")) is EntryNotFoundException)
        // A type the bag mapper does not know falls back to the generic UNKNOWN.
        assertEquals(ApiErrorType.UNKNOWN, bag.handleException(http(400, "INVALID_QUANTITY")).errorType)

        val coupons = PromoCodeErrorMapper(network)
        assertTrue(coupons.handleException(http(400, "INVALID_CODE")) is InvalidCouponException)
        // INVALID_CODE means an invalid coupon under 400 and 404 alike.
        assertTrue(coupons.handleException(http(404, "INVALID_CODE")) is InvalidCouponException)
        assertTrue(coupons.handleException(http(404, "CART_NOT_FOUND")) is CartNotFoundException)
    }

    @Test
    fun savedItemsAndHeaderErrors() {
        val savedItems = ErrorMapper(network)
        assertTrue(savedItems.handleException(http(404, "SAVED_ITEMS_INVALID")) is InvalidSavedItemsException)
        assertTrue(savedItems.handleException(http(400, "SAVED_ITEMS_MISMATCH")) is InvalidSavedItemsException)
        // javaClass is compared exactly, so the plain ApiException is expected, not one of its
        // subclasses.
        assertEquals(ApiException::class.java, savedItems.handleException(http(400, "ValidationError")).javaClass)

        // Sign-in and registration each have their own HeaderException type, from separate
        // packages.
        assertTrue(AuthenticationErrorMapper(network).handleException(http(400, "InvalidCredentialsError")) is com.zalmerix.domain.data.login.HeaderException)
        assertTrue(RegisterErrorMapper(network).handleException(http(400, "DuplicateUidError")) is com.zalmerix.domain.data.register.HeaderException)
        // A 403 is not turned into a header error and ends as UNKNOWN.
        assertEquals(ApiErrorType.UNKNOWN, AuthenticationErrorMapper(network).handleException(http(403, "ForbiddenError")).errorType)
    }
}
