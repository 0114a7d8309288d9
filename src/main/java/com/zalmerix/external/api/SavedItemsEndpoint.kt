/*
 * Declares Retrofit calls that read and change a saved-items list identified by savedItemsId.
 * Getting, adding and removing each come in two forms with the same path and headers: an RxJava
 * Single and a suspend function returning ApiResult. updateSavedItem has only the Single form.
 * Every call sends the fixed x-nlk-auth-hybris header, and the get calls also take an X-NLK-SITE
 * header from the caller.
 */
package com.zalmerix.external.api

import com.zalmerix.data.saveditems.SavedItemsIdJson
import com.zalmerix.data.saveditems.SavedItemsJson
import com.zalmerix.data.saveditems.SavedItemsMinimalJson
import com.zalmerix.external.network.ApiResult
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * API service for managing a saved list / wishlist
 */
interface SavedItemsEndpoint {

    @GET("/v1/customer/saveditems/{savedItemsId}")
    @Headers(value = ["x-nlk-auth-hybris: default"])
    fun getSavedItems(
        @Path("savedItemsId") savedItemsId: String,
        @Header("X-NLK-SITE") site: String): Single<SavedItemsJson>

    @GET("/v1/customer/saveditems/{savedItemsId}")
    @Headers(value = ["x-nlk-auth-hybris: default"])
    suspend fun getSavedItemsCoroutine(
            @Path("savedItemsId") savedItemsId: String,
            @Header("X-NLK-SITE") site: String): ApiResult<SavedItemsJson, Any>

    /**
     * Form-encoded POST: productCode travels as a form field. The SavedItemsIdJson path value is
     * converted to a string by Retrofit, which uses toString unless a string converter is
     * registered.
     */
    @FormUrlEncoded
    @POST("/v1/customer/saveditems/{savedItemsId}")
    @Headers(value = ["x-nlk-auth-hybris: default"])
    fun addSavedItem(
        @Path("savedItemsId") savedItemsId: SavedItemsIdJson,
        @Field("productCode") productCode: String): Single<SavedItemsMinimalJson>

    @FormUrlEncoded
    @POST("/v1/customer/saveditems/{savedItemsId}")
    @Headers(value = ["x-nlk-auth-hybris: default"])
    suspend fun addSavedItemCoroutine(
            @Path("savedItemsId") savedItemsId: SavedItemsIdJson,
            @Field("productCode") productCode: String): ApiResult<SavedItemsMinimalJson, Any>

    /**
     * Both the list id and the product code are path segments, so the request has no body.
     */
    @DELETE("/v1/customer/saveditems/{savedItemsId}/{productCode}" )
    @Headers(value = ["x-nlk-auth-hybris: default"])
    fun removeSavedItem(
        @Path("savedItemsId") savedItemsId: String?,
        @Path("productCode") productCode: String): Single<SavedItemsMinimalJson>

    @DELETE("/v1/customer/saveditems/{savedItemsId}/{productCode}" )
    @Headers(value = ["x-nlk-auth-hybris: default"])
    suspend fun removeSavedItemCoroutine(
            @Path("savedItemsId") savedItemsId: String?,
            @Path("productCode") productCode: String): ApiResult<SavedItemsMinimalJson, Any>

    /**
     * The current product code in the path identifies the item, and the form field of the same
     * name carries the replacement code.
     */
    @FormUrlEncoded
    @PUT("/v1/customer/saveditems/{savedItemsId}/{productCode}")
    @Headers(value = ["x-nlk-auth-hybris: default"])
    fun updateSavedItem(
        @Path("savedItemsId") savedItemsId: String,
        @Path("productCode") productCode: String,
        @Field("productCode") newProductCode: String): Single<SavedItemsMinimalJson>
}
