/*
 * Intercepts every OkHttp request to add a fixed Authorization header and to resolve the
 * X-NLK-AUTH-HYBRIS marker header. A request that already carries the marker gets its value
 * replaced with a Bearer token from the token repository. If there is no marker or no stored
 * token, the marker is stripped. The request URL is recorded as a Crashlytics custom key before
 * the call proceeds.
 */
package com.zalmerix.external.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeadersInterceptor implements Interceptor {

    private final AuthenticationTokenRepository tokenRepository;
    private final String authorizationHeader;

    public AuthHeadersInterceptor(AuthenticationTokenRepository tokenRepository, String authorizationHeader) {
        this.tokenRepository = tokenRepository;
        this.authorizationHeader = authorizationHeader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request()
                .newBuilder()
                .addHeader("Authorization", authorizationHeader);


        String token = tokenRepository.getAuthToken();
        // OkHttp header lookup ignores case, so the lowercase "x-nlk-auth-hybris: default"
        // declarations on the API interfaces match here.
        String hybrisAuthHeader = chain.request().headers().get("X-NLK-AUTH-HYBRIS");
        if (token == null || hybrisAuthHeader == null) {
            requestBuilder.removeHeader("X-NLK-AUTH-HYBRIS");
        } else {
            String formattedBearer = String.format("Bearer %s", token);
            // addHeader appends, so the placeholder is removed first; otherwise the request would
            // carry both the placeholder and the Bearer value.
            requestBuilder.removeHeader("X-NLK-AUTH-HYBRIS")
                    .addHeader("X-NLK-AUTH-HYBRIS", formattedBearer);
        }

        FirebaseCrashlytics.getInstance().setCustomKey("AuthHeadersInterceptor request", chain.request().url().toString());

        return chain.proceed(requestBuilder.build());
    }

}
