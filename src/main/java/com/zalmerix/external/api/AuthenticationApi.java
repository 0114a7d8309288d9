/*
 * Declares the Retrofit calls for login, token refresh and token revocation. Login and revocation
 * return RxJava types. Refresh returns a plain Call, which the caller executes or enqueues itself.
 * Login and revoke carry the "default" auth marker header, which the interceptor swaps for a
 * Bearer token when one is stored.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.register.AuthenticationJson;
import com.zalmerix.domain.data.register.Token;
import com.zalmerix.external.repository.authentication.LoginUserPayload;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthenticationApi {

    /**
     * Form values of the refresh call: RefreshTokenManager sends the stored refresh token under
     * this grant type and asks for a token back.
     */
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    String RESPONSE_TYPE = "token";

    @POST("/v2/users/login")
    @Headers({"x-nlk-auth-hybris: default"})
    Single<AuthenticationJson> login(@Body LoginUserPayload loginUserPayload, @Header("X-NLK-SITE") String site);

    @FormUrlEncoded
    @POST("/v1/identity/token")
    Call<Token> refreshToken(@Field("grant_type") String grantType,
                             @Field("client_id") String clientId,
                             @Field("response_type") String responseType,
                             @Field("refresh_token") String refreshToken,
                             @Header("Authorization") String authString);

    /**
     * The DELETE has no body, so the client id travels as a query parameter.
     */
    @DELETE("/v1/identity/token")
    @Headers({"x-nlk-auth-hybris: default"})
    Completable revokeToken(@Query("client_id") String clientId);

}
