/*
 * Fetches the country list for a language passed as the lang query parameter.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.settings.CountriesJson;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CountriesApi {
    @GET("api/v1/app-landing-site/countries")
    Single<CountriesJson> getCountries(@Query("lang") String lang);
}
