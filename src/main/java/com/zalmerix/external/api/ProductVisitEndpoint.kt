/*
 * Declares Retrofit calls that post JSON visit events to a caller-supplied absolute URL, passed
 * through @Url instead of a base-relative path, and emit one ProductVisitResponse through an
 * RxJava Single.
 */
package com.zalmerix.external.api

import com.zalmerix.data.taggstar.requests.ProductVisitBody
import com.zalmerix.data.taggstar.requests.ProductsOfCategoryBody
import com.zalmerix.data.taggstar.responses.ProductVisitResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ProductVisitEndpoint {

    @POST
    @Headers(value = arrayOf("Content-Type: application/json"))
    fun postProductVisit(
            @Url fullUrl: String,
            @Body productVisitBody: ProductVisitBody): Single<ProductVisitResponse>

    /**
     * Uses the same response type as postProductVisit; only the body type differs.
     */
    @POST
    @Headers(value = arrayOf("Content-Type: application/json"))
    fun postProductsOfCategoryVisit(
            @Url fullUrl: String,
            @Body productVisitBody: ProductsOfCategoryBody): Single<ProductVisitResponse>
}
