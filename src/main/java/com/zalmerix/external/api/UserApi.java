/*
 * Loads the signed-in user and syncs saved items. Both calls carry the "default" auth marker, so
 * the interceptor attaches the Bearer token when one is stored.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.user.UserDto;
import com.zalmerix.data.user.UserSyncJson;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserApi {

    @GET("/v1/users/me")
    @Headers({"x-nlk-auth-hybris: default"})
    Single<UserDto> getCurrentUser();

    /**
     * Posts the saved-items id as a form field, with the site in a header.
     */
    @FormUrlEncoded
    @POST("/v1/users/me/sync")
    @Headers({"x-nlk-auth-hybris: default"})
    Single<UserSyncJson> syncSavedItems(@Field("savedItemsId") String savedItemsId, @Header("X-NLK-SITE") String site);
}
