/*
 * Passes connectivity changes to the onboarding view: after attachView, each true from the monitor
 * calls showOnline and each false calls showOffline, and the subscription goes to addDisposable.
 */
package com.zalmerix.app.ui.onboarding.presenter

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.external.common.NetworkStateMonitor
import javax.inject.Inject

class OnboardingConnectivityPresenter @Inject constructor(
    private val networkStateObserver: NetworkStateMonitor
) :
    BasePresenter<OnboardingConnectivityPresenter.OnboardingView>() {

    override fun attachView(view: OnboardingView) {
        super.attachView(view)

        val disposable = networkStateObserver.observeConnectivity()
            .doOnNext {
                when (it) {
                    true -> view.showOnline()
                    false -> view.showOffline()
                }
            }.subscribe()

        addDisposable(disposable)
    }

    /**
     * This is the contract the hosting screen implements; because it extends PresenterView, it can
     * be passed to attachView.
     */
    interface OnboardingView : PresenterView {
        fun showOnline()
        fun showOffline()
    }
}
