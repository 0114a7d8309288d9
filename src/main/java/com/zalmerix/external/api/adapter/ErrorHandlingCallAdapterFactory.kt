package com.zalmerix.external.api.adapter

import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.network.ResultCallAdapter
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets the suspend API methods return ApiResult<S, E>: Retrofit asks for Call<ApiResult<S, E>>,
 * which ResultCallAdapter builds, with E read from the error body. Other types are left to the
 * other factories.
 */
class ErrorHandlingCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null

        val successType = getParameterUpperBound(0, resultType)
        val errorType = getParameterUpperBound(1, resultType)
        val errorBodyConverter = retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return ResultCallAdapter<Any, Any>(successType, errorBodyConverter)
    }
}
