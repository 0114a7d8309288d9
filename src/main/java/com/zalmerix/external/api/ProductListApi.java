/*
 * Product listing calls: a free search, a search within one category, and a plain category
 * listing. Page size and page number are passed as strings. Retrofit omits a query parameter whose
 * value is null, so callers can leave query or sort unset.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.products.network.list.ProductListJson;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductListApi {

    @GET("api/v1/baseSiteId/products/search")
    Single<ProductListJson> searchProducts(@Query("query") String query,
                                      @Query("pageSize") String pageSize,
                                      @Query("currentPage") String currentPage,
                                      @Query("sort") String sort);

    /**
     * Same endpoint as getProductsByCategory, but it adds search text, paging and sorting.
     */
    @GET("api/v1/baseSiteId/categories/{categoryCode}/products")
    Single<ProductListJson> searchProductsInCategory(@Path("categoryCode") String categoryCode,
                                                @Query("query") String query,
                                                @Query("pageSize") String pageSize,
                                                @Query("currentPage") String currentPage,
                                                @Query("sort") String sort);

    /**
     * Sends only the page size, so the server's defaults apply for page, sort and query.
     */
    @GET("api/v1/baseSiteId/categories/{categoryCode}/products")
    Single<ProductListJson> getProductsByCategory(@Path("categoryCode") String categoryCode,
                                             @Query("pageSize") String pageSize);
}
