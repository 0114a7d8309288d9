/*
 * Requests a route between origin and destination, passing an API key, travel mode and transit
 * mode as query strings. The result is parsed into a MapRoute. The leading slash resolves the path
 * from the host root.
 */
package com.zalmerix.external.api;

import com.zalmerix.domain.data.route.MapRoute;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionsApi {
    @GET("/maps/api/directions/json")
    Single<MapRoute> getDirections(@Query("origin") String origin,
                              @Query("destination") String destination,
                              @Query("key") String key,
                              @Query("mode") String mode,
                              @Query("transit_mode") String transitMode);
}
