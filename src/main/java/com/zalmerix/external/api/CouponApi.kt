/*
 * Retrofit calls that add a coupon to the cart or remove one by code. Each comes as an RxJava
 * Single and as a suspend form returning ApiResult, and all return the updated cart JSON.
 */
package com.zalmerix.external.api

import com.zalmerix.data.bag.NativeBagCartJson
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.promocode.AddCouponPayload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface CouponApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths in BagApi.
     */
    @POST("/v2/carts/my-cart/coupons")
    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    fun addCoupon(
        @Header("X-NLK-SITE") appSite: String?,
        @Body couponCode: AddCouponPayload
    ): Single<NativeBagCartJson>

    /**
     * Retrofit path-encodes the coupon code before placing it in the URL.
     */
    @DELETE("/v2/carts/my-cart/coupons/{couponCode}")
    @Headers("x-nlk-auth-hybris: default")
    fun removeCoupon(
        @Header("X-NLK-SITE") appSite: String?,
        @Path("couponCode") couponCode: String
    ): Single<NativeBagCartJson>

    @POST("/v2/carts/my-cart/coupons")
    @Headers(
        "x-nlk-auth-hybris: default",
        "Content-type: application/json"
    )
    suspend fun addCouponSuspend(
        @Header("X-NLK-SITE") appSite: String?,
        @Body couponCode: AddCouponPayload
    ): ApiResult<NativeBagCartJson, Any>

    @DELETE("/v2/carts/my-cart/coupons/{couponCode}")
    @Headers("x-nlk-auth-hybris: default")
    suspend fun removeCouponSuspend(
        @Header("X-NLK-SITE") appSite: String?,
        @Path("couponCode") couponCode: String
    ): ApiResult<NativeBagCartJson, Any>
}
