/*
 * Reads one product's details and offer, and searches products by code. The paths have no leading
 * slash, so they resolve under the base URL's path. "baseSiteId" is not in braces, so Retrofit
 * sends it as a literal segment.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.products.ProductDetailJson;
import com.zalmerix.data.products.ProductOfferJson;
import com.zalmerix.data.products.ShopTheLookProductJson;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductDetailApi {

    @GET("api/v1/baseSiteId/products/{productCode}/details")
    Single<ProductDetailJson> getProductDetails(@Path("productCode") String productCode);

    @GET("api/v1/baseSiteId/products/{productCode}/offer")
    Single<ProductOfferJson> getProductOffer(@Path("productCode") String productCode);

    /**
     * The codes arrive as one string, so any joining of several codes happens in the caller.
     */
    @GET("api/v1/baseSiteId/products/search")
    Single<ShopTheLookProductJson> searchProductsByCodes(@Query("productCodes") String productCodes);

}
