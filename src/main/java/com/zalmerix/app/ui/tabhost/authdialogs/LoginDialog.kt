/*
 * Shows the login view in a full-screen dialog whose toolbar back arrow acts like pressing back.
 * The two streams pass on the view's events and cancel the dialog as a side effect, so the dialog
 * closes only while someone is subscribed.
 */
package com.zalmerix.app.ui.tabhost.authdialogs

import android.content.Context
import androidx.appcompat.widget.Toolbar
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.app.ui.login.LoginView
import com.zalmerix.domain.data.register.MergeBag
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Single

class LoginDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialog) {

    init {
        setContentView(R.layout.view_login_dialog)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<Toolbar>(R.id.toolbar).title = context.resources.getString(R.string.sign_in)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_button_back)
    }

    /**
     * The single value pairs the merge bag with the close animation type, and the dialog is
     * cancelled when it succeeds.
     */
    fun observeSuccessfulLogin(): Single<Pair<MergeBag, LoginView.CloseAnimationType>> {
        return findViewById<LoginView>(R.id.login_view).closeAnimationStream().doOnSuccess { cancel() }
    }

    /**
     * doOnNext cancels the dialog on every join request, before the item reaches the subscriber.
     */
    fun observeShowJoin(): Observable<Unit?> {
        return findViewById<LoginView>(R.id.login_view).showJoinStream().doOnNext { cancel() }
    }
}
