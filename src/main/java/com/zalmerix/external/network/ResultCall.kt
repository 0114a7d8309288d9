package com.zalmerix.external.network

import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import java.io.IOException

/**
 * Wraps a Retrofit call so that it always succeeds with an ApiResult: a body is Success, a 2xx
 * without body is Empty, an HTTP error is ApiError with the converted error body and the code, and
 * a failure to send or read is ExceptionOccurred.
 */
class ResultCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorBodyConverter: Converter<ResponseBody, E>
) : Call<ApiResult<S, E>> {

    override fun enqueue(callback: Callback<ApiResult<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                callback.onResponse(this@ResultCall, Response.success(toResult(response)))
            }

            override fun onFailure(call: Call<S>, throwable: Throwable) {
                callback.onResponse(this@ResultCall, Response.success(ApiResult.ExceptionOccurred(throwable)))
            }
        })
    }

    override fun execute(): Response<ApiResult<S, E>> {
        val result = try {
            toResult(delegate.execute())
        } catch (e: IOException) {
            ApiResult.ExceptionOccurred(e)
        }
        return Response.success(result)
    }

    private fun toResult(response: Response<S>): ApiResult<S, E> {
        if (response.isSuccessful) {
            return response.body()?.let { ApiResult.Success(it) } ?: ApiResult.Empty
        }
        val error = try {
            response.errorBody()?.let { errorBodyConverter.convert(it) }
        } catch (e: Exception) {
            return ApiResult.ExceptionOccurred(e)
        }
        return if (error != null) ApiResult.ApiError(error, response.code())
        else ApiResult.ExceptionOccurred(retrofit2.HttpException(response))
    }

    override fun clone(): Call<ApiResult<S, E>> = ResultCall(delegate.clone(), errorBodyConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
