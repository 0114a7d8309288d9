/*
 * Shows a full-screen dialog that asks the user to sign in or join before checkout. Construction
 * injects its fields, wires two throttled buttons that open LoginDialog or JoinDialog, and sends a
 * page-view event. Those two dialogs can open each other, and the first success from either
 * completes a SingleSubject. awaitLogin shows this dialog and returns that Single, which cancels
 * the dialog when it finishes or is disposed.
 */
package com.zalmerix.app.ui.login.signin

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.app.ui.tabhost.authdialogs.JoinDialog
import com.zalmerix.app.ui.tabhost.authdialogs.LoginDialog
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.domain.data.settings.Gender
import com.tigerspike.newlook.R
import io.reactivex.subjects.SingleSubject
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SignInToCheckOutDialog(context: Context, gender: Gender) : BaseDialog(context, R.style.FullScreenDialog) {

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    /**
     * A SingleSubject keeps only the first onSuccess; later results from repeated sign-ins or
     * joins are ignored.
     */
    private val successfulLogin = SingleSubject.create<MergeBag>()

    init {
        (context.applicationContext as NewLookApplication).appComponent.inject(this)

        setContentView(R.layout.view_sign_in_to_check_out)
        setupBackground(gender)

        // throttleFirst passes the first tap and drops further taps within 300 ms, timed on the
        // computation scheduler. observeOn brings the dialog creation back to the main thread.
        RxView.clicks(findViewById<TextView>(R.id.sign_in_button))
            .throttleFirst(300, TimeUnit.MILLISECONDS, schedulerProvider.getComputationScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe { showLoginDialog() }

        RxView.clicks(findViewById<TextView>(R.id.join_button))
                .throttleFirst(300, TimeUnit.MILLISECONDS, schedulerProvider.getComputationScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe {showRegisterDialog()}
        sendScreenAnalytics()
    }

    private fun setupBackground(gender: Gender) {
        // The background is set each time the dialog is shown: FEMALE gets the women's image, and
        // any other gender gets the men's.
        setOnShowListener {
            val backgroundImageViewResource = when (gender) {
                Gender.FEMALE -> R.drawable.background_womens_a
                else -> R.drawable.background_mens_a
            }

            findViewById<ImageView>(R.id.background_image).setImageResource(backgroundImageViewResource)
        }
    }

    // Emits the merge-bag result once the user has signed in or joined, closing this dialog
    fun awaitLogin(): Single<MergeBag> {
        // The dialog is shown as soon as awaitLogin is called, before anyone subscribes.
        show()

        // doFinally cancels this dialog on success, on error, or when the subscriber disposes.
        return successfulLogin.doFinally { cancel() }
    }

    private fun showRegisterDialog() {
        // Each call creates a new JoinDialog, and a successful join always reports
        // MergeBag.SUCCESS.
        val signInDialog = JoinDialog(context)
        signInDialog.observeSuccessfulJoin().subscribe {
            successfulLogin.onSuccess(MergeBag.SUCCESS)
        }
        signInDialog.observeNavigateToSignIn().subscribe {
            showLoginDialog()
        }
        signInDialog.show()
    }

    private fun showLoginDialog() {
        val loginDialog = LoginDialog(context)
        // The login result is a pair whose first element must be non-null, or the !! throws.
        loginDialog.observeSuccessfulLogin().subscribe { it ->
            successfulLogin.onSuccess(it.first!!)
        }
        loginDialog.observeShowJoin().subscribe {
            showRegisterDialog()
        }
        loginDialog.show()
    }

    private fun sendScreenAnalytics() {
        // The page name and page type are both set to the same fixed label.
        analyticsManager.trackPageView(PageViewAnalyticsModel().apply {
            pageName = "sign in to check out"
            pageType = "sign in to check out"
        })
    }

}
