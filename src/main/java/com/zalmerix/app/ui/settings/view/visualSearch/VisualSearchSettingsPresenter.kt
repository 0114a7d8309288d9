/*
 * Drives the visual-search data deletion flow on the settings screen. When the view attaches, it
 * subscribes to the view's click stream to show a confirmation. It then subscribes to the
 * confirmation stream, which triggers removeGdprData and reports success or failure back to the
 * view. All subscriptions go into the base presenter's disposables.
 */
package com.zalmerix.app.ui.settings.view.visualSearch

import com.zalmerix.app.base.ui.components.VisualSearchManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.util.IdlingResourceHolder
import io.reactivex.Observable

class VisualSearchSettingsPresenter(
    private val visualSearchManager: VisualSearchManager,
    private val networkIdlingResource: IdlingResourceHolder
) : BasePresenter<VisualSearchSettingsPresenter.View>() {

    override fun attachView(view: View) {
        super.attachView(view)
        subscribeDeleteDataClicks(view)
        subscribeDeleteDataConfirmed(view)
        // Reset runs after both subscriptions are in place.
        networkIdlingResource.reset()
    }

    private fun subscribeDeleteDataClicks(view: View) {
        addDisposable(view.onDeleteDataClickedSubject()
            .subscribe {
                view.showDataDeleteConfirmation()
            }
        )
    }

    private fun subscribeDeleteDataConfirmed(view: View) {
        addDisposable(view.onDeleteDataConfirmedSubject()
            .subscribe ({
                // Each confirmation starts its own removal, and that inner subscription is added
                // to the same disposables. Confirming twice runs two removals. Any error shows the
                // generic failure message rather than ending the outer stream.
                addDisposable(visualSearchManager.removeGdprData().subscribe(
                    { view.showDataDeleteComplete() },
                    { view.showDataDeleteError() }
                ))
            })
        )
    }

    interface View : BasePresenter.PresenterView {
        fun onDeleteDataClickedSubject() : Observable<Any>
        fun onDeleteDataConfirmedSubject(): Observable<Unit>

        fun showDataDeleteConfirmation()
        fun showDataDeleteComplete()
        fun showDataDeleteError()
    }
}
