/*
 * Wires the update screen's two buttons. An upgrade-now tap opens the configured store link. A
 * not-now tap records the current time in the value store and then asks the view to dismiss. Each
 * subscription is handed to addDisposable on the base presenter.
 */
package com.zalmerix.app.ui.forceupdate

import com.zalmerix.app.AppConfig
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.data.ForceUpdateDto
import com.zalmerix.external.common.Clock
import com.zalmerix.external.repository.ValueStore
import io.reactivex.Completable

class ForceUpdatePresenter(
    private val appConstants: AppConfig,
    private val forceUpdatePreferences: ValueStore<ForceUpdateDto>,
    private val clock: Clock): BasePresenter<ForceUpdatePresenter.View>() {

    override fun attachView(view: View) {
        super.attachView(view)

        view.upgradeNowClicks()
            .doOnComplete { view.showPlayStoreLink(appConstants.playStoreLink) }
            .subscribe()
            .also(this::addDisposable)

        view.notNowClicks()
            .doOnComplete {
                // The timestamp is stored before dismiss runs, because the two doOnComplete
                // actions fire in the order they are chained.
                forceUpdatePreferences.set(ForceUpdateDto(clock.currentTime()))
            }
            .doOnComplete { view.dismiss() }
            .subscribe()
            .also(this::addDisposable)
    }

    interface View: BasePresenter.PresenterView {

        fun dismiss()

        fun showPlayStoreLink(playStoreLink: String)

        fun upgradeNowClicks(): Completable

        fun notNowClicks(): Completable
    }

}
