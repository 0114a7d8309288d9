/*
 * Turns each promo code the view submits into a coupon request and maps the outcome onto view
 * calls. attachView subscribes to the view's click stream once. For each code it hides the
 * keyboard, shows loading, and calls the repository on ioScheduler, with the result observed on
 * mainScheduler. On success it records analytics, hides loading and reports the code as added.
 * ErrorHandler turns a failure into a view error and a Single that never emits, so the click
 * subscription, kept through addDisposable, stays alive for the next attempt.
 */
package com.zalmerix.app.ui.promocode

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PromoCodeModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.CartNotFoundException
import com.zalmerix.domain.data.nativeBag.InvalidCouponException
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class PromoCodePresenter(private val promoCodeRepository: PromoCodeRepository,
                         private val analyticsManager: AnalyticsManager,
                         private val ioScheduler: Scheduler,
                         private val mainScheduler: Scheduler) : BasePresenter<PromoCodePresenter.PromoCodeView>() {

    override fun attachView(view: PromoCodeView) {
        super.attachView(view)
        bindPromoCodeClicks(view)
    }


    private fun bindPromoCodeClicks(view: PromoCodePresenter.PromoCodeView) {

        // With switchMapSingle, a new tap while a request is pending drops the older request, so
        // only the latest code can reach onAddCouponSuccess. Errors are absorbed in addCoupon and
        // never end this stream.
        view.onPromoCodeClicked()
                .doOnNext { hideKeyboardOnSubmit(view, it) }
                .doOnNext { showLoadingOnSubmit(view, it) }
                .switchMapSingle { addCoupon(view, it) }
                .doOnNext { onAddCouponSuccess(view, it) }
                .subscribe()
                .run { addDisposable(this) }
    }


    private fun hideKeyboardOnSubmit(view: PromoCodePresenter.PromoCodeView, promoCode: String) = view.hideKeyboard()

    private fun showLoadingOnSubmit(view: PromoCodePresenter.PromoCodeView, promoCode: String) = view.showLoading()

    /**
     * doOnSuccess comes after observeOn, so tracking runs on mainScheduler and only for coupons
     * that were added.
     */
    private fun addCoupon(view: PromoCodePresenter.PromoCodeView, promoCode: String) = promoCodeRepository
            .addCoupon(promoCode)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { trackAddPromoCode(promoCode, it) }
            .onErrorResumeNext(handleError<Cart>(view))

    private fun <T> handleError(view: PromoCodeView): (Throwable) -> Single<T> = ErrorHandler(view)

    private fun trackAddPromoCode(promoCode: String, cart: Cart) {
        analyticsManager.trackAddPromoCode(PromoCodeModel(promoCode))
    }

    private fun onAddCouponSuccess(view: PromoCodePresenter.PromoCodeView, cart: Cart) {
        view.hideLoading()
        view.onPromoCodeAdded()
    }

    // Reports the error to the view and never emits, so the click stream stays subscribed
    private class ErrorHandler<T>(val view: PromoCodeView) : (Throwable) -> Single<T> {
        /**
         * Loading is hidden first. Invalid coupon and cart-not-found errors both show the invalid
         * coupon message. An ApiException that is neither a network error nor a server error, like
         * any other throwable, falls through to showUnknownError.
         */
        override fun invoke(error: Throwable): Single<T> {
            view.hideLoading()
            when {
                error is InvalidCouponException -> view.showInvalidCouponError()
                error is CartNotFoundException -> view.showInvalidCouponError()
                error is ApiException && error.isNetworkError() -> view.showNetworkError()
                error is ApiException && error.isServerError() -> view.showAddPromoCodeError()
                else -> view.showUnknownError()
            }
            // A never-emitting Single lets switchMapSingle neither emit nor fail, so the outer
            // click stream keeps running and the next tap triggers a new request.
            return Single.never()
        }
    }

    /**
     * onPromoCodeClicked must emit the entered code once per submit; the other methods are called
     * on mainScheduler from the request chain.
     */
    interface PromoCodeView : BasePresenter.PresenterView {
        fun onPromoCodeClicked(): Observable<String>
        fun onPromoCodeAdded()
        fun showLoading()
        fun hideLoading()
        fun hideKeyboard()
        fun showUnknownError()
        fun showNetworkError()
        fun showInvalidCouponError()
        fun showAddPromoCodeError()
    }

    private val coroutineContext: MainCoroutineDispatcher = Dispatchers.Main
}
