/*
 * Lets Retrofit return calls of ApiResult. responseType reports the success type used for body
 * conversion, and adapt wraps each call together with the converter for error bodies.
 */
package com.zalmerix.external.network

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

class ResultCallAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorBodyConverter: Converter<ResponseBody, E>) : CallAdapter<S, Call<ApiResult<S, E>>> {

    override fun adapt(call: Call<S>): Call<ApiResult<S, E>> = wrapCall(call)
    override fun responseType(): Type = this.successType

    private fun wrapCall(call: Call<S>): Call<ApiResult<S, E>> {
        return ResultCall(call, errorBodyConverter)
    }
}
