/*
 * Declares Retrofit calls that create a user through POST /v2/users with an anonymous or a
 * standard user payload and an optional X-NLK-SITE header. Each returns AuthenticationJson, as an
 * RxJava Single; anonymous registration also has a suspend form returning ApiResult.
 */
package com.zalmerix.external.api

import com.zalmerix.data.register.AuthenticationJson
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.authentication.AnonUserPayload
import com.zalmerix.external.repository.authentication.StandardUserPayload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserRegistrationEndpoint {

    @POST("/v2/users")
    fun registerAnonUser(
            @Body body: AnonUserPayload,
            @Header("X-NLK-SITE") header: String?): Single<AuthenticationJson>

    /**
     * Only standard registration sends the fixed x-nlk-auth-hybris header.
     */
    @POST("/v2/users")
    @Headers(value = arrayOf("x-nlk-auth-hybris: default"))
    fun registerStandardUser(
            @Body body: StandardUserPayload,
            @Header("X-NLK-SITE") header: String?): Single<AuthenticationJson>

    @POST("/v2/users")
    suspend fun registerAnonUserCoroutine(
            @Body body: AnonUserPayload,
            @Header("X-NLK-SITE") header: String?): ApiResult<AuthenticationJson, Any>
}
