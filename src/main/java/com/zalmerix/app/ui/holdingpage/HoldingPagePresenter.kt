/*
 * Watches whether the holding page is enabled and finishes the activity on any false value. Right
 * after subscribing, it has the view show the holding page using the same HoldingManager.
 */
package com.zalmerix.app.ui.holdingpage

import com.zalmerix.app.base.ui.components.HoldingManager
import com.zalmerix.app.base.ui.presenter.BasePresenter

class HoldingPagePresenter(private val holdingManagerLifecycleSubscriber: HoldingManager) :
    BasePresenter<HoldingPagePresenter.View>() {

    override fun attachView(view: View) {
        super.attachView(view)

        holdingManagerLifecycleSubscriber.observeHoldingPageEnabled()
            .subscribe {
                if (!it) view.finishActivity()
            }
            .also(this@HoldingPagePresenter::addDisposable)

        // The view gets the manager itself and reads its streams directly, rather than receiving
        // values from this presenter.
        bindLifecycle(view)
    }

    private fun bindLifecycle(view: View) {
        view.showHoldingPage(holdingManagerLifecycleSubscriber)
    }

    interface View: BasePresenter.PresenterView {

        fun showHoldingPage(lifecycleSubscriber: HoldingManager)

        fun finishActivity()

    }

}
