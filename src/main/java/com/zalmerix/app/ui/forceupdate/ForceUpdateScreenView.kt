/*
 * Provides the update screen layout as the presenter's view. It injects its presenter at
 * construction, attaches it while in the window and detaches it on removal. Button taps are
 * exposed as Completables that finish on the first click. The presenter's dismiss call completes a
 * subject that the hosting dialog watches through dismissals().
 */
package com.zalmerix.app.ui.forceupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.R
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject
import javax.inject.Inject

class ForceUpdateScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr), ForceUpdatePresenter.View {

    /**
     * A CompletableSubject terminates once, so later dismiss calls have no further effect on
     * listeners.
     */
    val dismissSubject: CompletableSubject = CompletableSubject.create()

    @Inject
    lateinit var presenter: ForceUpdatePresenter


    /**
     * The context must resolve to a BaseActivity, since the module is built from it; otherwise the
     * cast throws.
     */
    init {
        (context.applicationContext as NewLookApplication).appComponent
            .forceUpdateComponent(ForceUpdateComponent.ForceUpdateModule(context.getActivity() as BaseActivity))
            .inject(this)
    }


    override fun dismiss() {
        dismissSubject.onComplete()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun showPlayStoreLink(playStoreLink: String) {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(playStoreLink)
        context.startActivity(viewIntent)
    }

    /**
     * firstOrError ends the click stream after the first tap, so each subscription reacts to a
     * single click.
     */
    override fun upgradeNowClicks(): Completable =
        findViewById<TextView>(R.id.update_now_button)!!
            .clicks()
            .firstOrError()
            .toCompletable()

    override fun notNowClicks(): Completable =
        findViewById<TextView>(R.id.not_now_button)!!
            .clicks()
            .firstOrError()
            .toCompletable()

    fun dismissals(): Completable = dismissSubject as Completable
}
