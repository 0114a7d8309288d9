/*
 * Shows the registration view in a full-screen dialog whose toolbar back arrow acts like pressing
 * back. Callers subscribe to the two Completables, which cancel the dialog once the view reports a
 * finished join or a switch to sign-in.
 */
package com.zalmerix.app.ui.tabhost.authdialogs

import android.content.Context
import androidx.appcompat.widget.Toolbar
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.app.ui.login.registration.RegistrationView
import com.tigerspike.newlook.R
import io.reactivex.Completable

class JoinDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialog) {

    init {
        setContentView(R.layout.view_join_dialog)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<Toolbar>(R.id.toolbar).title = context.resources.getString(R.string.registration_title)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_button_back)
    }

    /**
     * The view is looked up again on each call, and the dialog is cancelled only if the returned
     * Completable is subscribed to and completes.
     */
    fun observeSuccessfulJoin(): Completable {
        return findViewById<RegistrationView>(R.id.join_view).successfulJoinEvent.doOnComplete { cancel() }
    }

    fun observeNavigateToSignIn(): Completable {
        return findViewById<RegistrationView>(R.id.join_view).navigateToSignInEvent.doOnComplete { cancel() }
    }
}
