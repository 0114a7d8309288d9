/*
 * Adds and removes a cart coupon through CouponApi in two styles: Rx Singles for callers that
 * subscribe, and suspend functions that return Result for coroutine callers. Each request is
 * scoped to the appSite read from the user settings at call time. Each failure goes through
 * PromoCodeErrorMapper, so callers see ApiException subtypes such as InvalidCouponException. Each
 * success yields only the Cart from the response body.
 */
package com.zalmerix.external.repository.promocode

import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.CouponApi
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.Result
import io.reactivex.Scheduler
import io.reactivex.Single

class PromoCodeRepository(
    private val endpoint: CouponApi,
    private val settingsRepository: SettingsStore,
    private val errorMapper: PromoCodeErrorMapper,
    private val ioScheduler: Scheduler
) {
    fun addCoupon(couponCode: String): Single<Cart> {
        // The request runs on ioScheduler. onErrorResumeNext sits before map, so only errors from
        // the call itself are rewrapped as mapped ApiExceptions before the cart is extracted.
        return endpoint
            .addCoupon(settingsRepository.userSettings.appSite, AddCouponPayload(couponCode))
            .subscribeOn(ioScheduler)
            .onErrorResumeNext { throwable -> Single.error(handleException(throwable)) }
            .map { it.cart }
    }

    suspend fun addCouponMVVM(couponCode: String): Result<Cart, ApiException> {
        val apiResult = endpoint
            .addCouponSuspend(
                settingsRepository.userSettings.appSite,
                AddCouponPayload(couponCode)
            )

        // ApiError and Empty carry no throwable here, so they use the no-argument mapper. Only
        // ExceptionOccurred passes its error on, and Success falls through to unwrap the body.
        val jsonCart = when (apiResult){
            is ApiResult.ApiError -> return Result.Failure(handleException())
            is ApiResult.Empty -> return Result.Failure(handleException())
            is ApiResult.ExceptionOccurred -> return Result.Failure(handleException(apiResult.error))
            is ApiResult.Success -> apiResult.body
        }

        return Result.Success(jsonCart.cart)
    }

    fun removeCoupon(couponCode: String): Single<Cart> {
        return endpoint
            .removeCoupon(settingsRepository.userSettings.appSite, couponCode)
            .subscribeOn(ioScheduler)
            .onErrorResumeNext { throwable -> Single.error(handleException(throwable)) }
            .map { it.cart }
    }

    suspend fun removeCouponMVVM(couponCode: String): Result<Cart, ApiException> {
        val apiResult = endpoint
            .removeCouponSuspend(settingsRepository.userSettings.appSite, couponCode)

        val jsonCart = when (apiResult){
            is ApiResult.ApiError -> return Result.Failure(handleException())
            is ApiResult.Empty -> return Result.Failure(handleException())
            is ApiResult.ExceptionOccurred -> return Result.Failure(handleException(apiResult.error))
            is ApiResult.Success -> apiResult.body
        }

        return Result.Success(jsonCart.cart)
    }

    /**
     * Used for results that carry no throwable, so the exception comes entirely from the mapper.
     */
    private fun handleException(): ApiException {
        return errorMapper.handleException()
    }

    private fun handleException(e: Throwable): ApiException {
        return errorMapper.handleException(e)
    }
}
