/*
 * Finds stores by search text or by coordinates, or loads one store by id. Every call sends the
 * X-NLK-SITE and X-NLK-COUNTRY headers; Retrofit drops a header or query parameter whose value is
 * null. Coordinates are passed as strings.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.storefinder.StoreInfoListJson;
import com.zalmerix.data.storefinder.StoreInfoUniqueJson;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoreFinderApi {

    /**
     * limit is a primitive int, so it is always sent, even when zero.
     */
    @GET("/mobile/v1/stores")
    Single<StoreInfoListJson> findStoresByTerm(@Query("limit") int limit,
                                          @Query("searchTerm") String searchTerm,
                                          @Header("X-NLK-SITE") String site,
                                          @Header("X-NLK-COUNTRY") String country);


    @GET("/mobile/v1/stores")
    Single<StoreInfoListJson> findStoresByLocation(@Query("limit") int limit,
                                              @Query("latitude") String latitude,
                                              @Query("longitude") String longitude,
                                              @Header("X-NLK-SITE") String site,
                                              @Header("X-NLK-COUNTRY") String country);

    /**
     * The id goes in the path, and the caller's coordinates are still sent as query parameters.
     */
    @GET("/mobile/v1/stores/{storeId}")
    Single<StoreInfoUniqueJson> getStoreById(@Path("storeId") String storeId,
                                        @Query("latitude") String latitude,
                                        @Query("longitude") String longitude,
                                        @Header("X-NLK-SITE") String site,
                                        @Header("X-NLK-COUNTRY") String country);
}
