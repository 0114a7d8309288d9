/*
 * Asks the server to start a password reset. The site goes in the X-NLK-SITE header and the
 * request object goes in the body; the Completable reports only success or error.
 */
package com.zalmerix.external.api;

import com.zalmerix.data.forgotpassword.ForgotPasswordRequestDto;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ForgotPasswordApi {

    @POST("/v1/users/password")
    Completable requestPasswordReset(@Header("X-NLK-SITE") String site,
                           @Body ForgotPasswordRequestDto forgotPasswordRequest);

}
