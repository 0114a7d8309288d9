/*
 * Retrofit description of the cart endpoints: fetch the cart, add an entry, edit an entry by id,
 * and delete one. Each operation appears twice, once returning an RxJava Single and once as a
 * suspend function returning ApiResult, with the same paths and headers. Each call sends the app
 * site in the X-NLK-SITE header and a fixed x-nlk-auth-hybris header.
 */
package com.zalmerix.external.api

import com.zalmerix.data.bag.NativeAddToBagJson
import com.zalmerix.data.bag.NativeBagCartJson
import com.zalmerix.data.bag.NativeDeleteFromBagJson
import com.zalmerix.data.bag.NativeEditBagJson
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.nativeBag.AddToBagPayload
import com.zalmerix.external.repository.nativeBag.EditBagPayload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface BagApi {
    /**
     * TokenAuthenticator can overwrite this fixed value when it retries after an authentication
     * challenge, because OkHttp matches header names without regard to case.
     */
    @Headers("x-nlk-auth-hybris: default")
    @GET("v2/carts/my-cart")
    fun getCart(@Header("X-NLK-SITE") appSite: String?): Single<NativeBagCartJson>

    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    @POST("v2/carts/my-cart/entries")
    fun addToBag(
        @Header("X-NLK-SITE") appSite: String?,
        @Body addToBagPayload: AddToBagPayload
    ): Single<NativeAddToBagJson>


    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    /**
     * The body parameter is named entryId but carries the EditBagPayload; the entry id in the path
     * comes from bagEntryId.
     */
    @PUT("v2/carts/my-cart/entries/{entryId}")
    fun editBagEntry(
        @Header("X-NLK-SITE") appSite: String?,
        @Body entryId: EditBagPayload,
        @Path("entryId") bagEntryId: String
    ): Single<NativeEditBagJson>

    @Headers("x-nlk-auth-hybris: default")
    @DELETE("v2/carts/my-cart/entries/{entryId}")
    fun deleteFromBag(
        @Header("X-NLK-SITE") appSite: String?,
        @Path("entryId") entryId: String
    ): Single<NativeDeleteFromBagJson>

    /**
     * Retrofit does not care about annotation order, so this call builds the same request as
     * addToBag.
     */
    @POST("v2/carts/my-cart/entries")
    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    suspend fun addToBagSuspend(
        @Header("X-NLK-SITE") appSite: String?,
        @Body entry: AddToBagPayload
    ): ApiResult<NativeAddToBagJson, Any>

    @PUT("v2/carts/my-cart/entries/{entryId}")
    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    suspend fun editBagEntrySuspend(
        @Header("X-NLK-SITE") appSite: String?,
        @Body payload: EditBagPayload,
        @Path("entryId") entryId: String
    ): ApiResult<NativeEditBagJson, Any>

    @DELETE("v2/carts/my-cart/entries/{entryId}")
    @Headers("x-nlk-auth-hybris: default")
    suspend fun deleteFromBagSuspend(
        @Header("X-NLK-SITE") appSite: String?,
        @Path("entryId") entryId: String
    ): ApiResult<NativeDeleteFromBagJson, Any>

    @GET("v2/carts/my-cart")
    @Headers("x-nlk-auth-hybris: default")
    suspend fun getCartSuspend(
        @Header("X-NLK-SITE") appSite: String?
    ): ApiResult<NativeBagCartJson, Any>
}
