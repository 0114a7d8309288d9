/*
 * An OkHttp interceptor that adds an X-NLK-User-Agent header to each request, using a string built
 * once from UserAgentInfo.
 */
package com.zalmerix.external.api

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(userAgent: UserAgentInfo) : Interceptor {
    private val userAgentString: String = userAgent.toString()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .addHeader("X-NLK-User-Agent", userAgentString)
                .build()
        return chain.proceed(request)
    }
}
