/*
 * Fetches stock data from a full URL given per call; @Url takes the place of the base URL path.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.storefinder.StoreStockInfoListJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface StoreStockApi {

    @GET
    Call<StoreStockInfoListJson> getStoreStock(@Url String url);

}
