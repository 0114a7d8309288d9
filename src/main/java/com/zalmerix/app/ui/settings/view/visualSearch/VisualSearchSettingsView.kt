/*
 * Settings view for visual search that builds its Dagger subcomponent and attaches the presenter
 * when added to a window, and detaches it when removed. Clicks on the delete label become an
 * Observable through RxBinding. Confirmation from the dialog is pushed through a PublishSubject
 * that the presenter listens to. The presenter calls back to show the dialog, a success snackbar
 * or a no-network message.
 */
package com.zalmerix.app.ui.settings.view.visualSearch

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showSnackBar
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class VisualSearchSettingsView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), VisualSearchSettingsPresenter.View {

    @Inject
    lateinit var presenter: VisualSearchSettingsPresenter

    @Inject
    lateinit var dialogManager: DialogManager

    /**
     * A PublishSubject keeps no past items, so a confirmation counts only while the presenter is
     * subscribed, meaning between attach and detach.
     */
    private val confirmationDeleteData = PublishSubject.create<Unit>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Injection happens on every attach rather than in the constructor, so presenter and
        // dialogManager are uninitialised until the view is in a window. Touching them earlier
        // throws.
        context.getNewLookApplication().appComponent.visualSearchSettingsComponent(
            VisualSearchSettingsComponent.VisualSearchSettingsModule(context.getActivity() as BaseActivity)
        ).inject(this)
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onDeleteDataClickedSubject(): Observable<Any> {
        // Each call builds a new click Observable on the label found by id; the label must exist
        // in this layout.
        return RxView.clicks(findViewById<TextView>(com.zalmerix.app.R.id.visual_search_settings_delete_label))
    }

    override fun onDeleteDataConfirmedSubject(): Observable<Unit> {
        return confirmationDeleteData
    }

    override fun showDataDeleteConfirmation() {
        dialogManager.showSingleButtonDialog(
            R.string.visual_search_confirm_delete_data_title,
            R.string.visual_search_confirm_delete_data_description,
            R.string.visual_search_confirm_delete_data_button_positive,
            R.string.visual_search_confirm_delete_data_button_negative
        ) {
            // The dialog callback emits Unit, which reaches the presenter's confirmation
            // subscription and starts the data removal.
            confirmationDeleteData.onNext(Unit)
        }
    }

    override fun showDataDeleteComplete() {
        context.showSnackBar(
            resources.getString(R.string.visual_search_confirm_delete_data_confirmation), null, null
        )
    }

    override fun showDataDeleteError() {
        // Every removal failure is reported as a missing network connection, whatever the actual
        // error was.
        context.showMessage(resources.getString(R.string.alert_no_network_connection_message))
    }
}
