/*
 * A custom LinearLayout that serves as the view side of the forgot-password presenter contract. On
 * inflation it fills its injected fields through the activity-bound subcomponent, sets up the
 * toolbar, turns widget events into two PublishSubjects, and then attaches itself to the
 * presenter. It detaches again when it leaves the window. The presenter subscribes to the exposed
 * streams and calls back into the display methods to show loading, errors, email validation
 * states, and the switch from the entry form to the confirmation state. Every context cast assumes
 * the view is inflated inside a BaseActivity.
 */
package com.zalmerix.app.ui.login.forgotpassword

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.base.ui.view.widget.NewLookTextInputLayout
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.util.LayoutChangeListener
import com.tigerspike.newlook.R
import io.reactivex.Observable
import javax.inject.Inject

class ForgetPasswordView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet),
    ForgotPasswordPresenter.ForgotPasswordView {

    @Inject
    lateinit var presenter: ForgotPasswordPresenter

    @Inject
    lateinit var dialogManager: DialogManager

    /**
     * Smooth-scrolls to a fixed vertical offset taken from a dimension resource, not to the
     * field's own position. Every layout change of the email layout therefore lands on the same
     * spot.
     */
    private val scrollListener: LayoutChangeListener = object : LayoutChangeListener() {
        override fun onLayoutChanged() {
            findViewById<ScrollView>(R.id.forgot_password_scroll_view).smoothScrollTo(0, resources.getDimensionPixelSize(R.dimen.forgot_password_scroll))
        }
    }

    /**
     * PublishSubjects deliver only to current subscribers, so anything emitted before the
     * presenter subscribes is lost. This one carries the email text whenever the field loses
     * focus.
     */
    val validateEmailSubject = io.reactivex.subjects.PublishSubject.create<String>()
    /**
     * Carries the typed email when the reset button is tapped or the keyboard's Done action fires.
     */
    val resetPasswordClick = io.reactivex.subjects.PublishSubject.create<String>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Injection must come before attachView, because presenter and dialogManager are lateinit
        // and reading them earlier throws.
        injectDependencies()
        setupToolbar()
        bindListeners()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the presenter's hold on this view once it leaves the window.
        presenter.detachView()
    }

    private fun setupToolbar() {
        // The toolbar is optional in the layout; when present, its title is blanked before it
        // becomes the activity's action bar.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle("")
            (context as BaseActivity).setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        }
    }

    private fun injectDependencies() {
        // Throws if the context is null, or if its activity is not a BaseActivity.
        context!!.getNewLookApplication()
            .appComponent
            .forgotPasswordModule(ForgotPasswordModule.ForgotPasswordProvider(context.getActivity() as BaseActivity))
            .inject(this)
    }

    private fun bindListeners() {
        // Focus moves to the container before the focus listener below is set, so this initial
        // focus change never reaches validateEmailSubject.
        removeFieldFocus()

        findViewById<TextView>(R.id.reset_password_button).setOnClickListener { resetPasswordClick.onNext(findViewById<EditText>(R.id.forgot_password_email).text.toString()) }
        findViewById<NewLookTextInputLayout>(R.id.forgot_password_email_layout).addOnLayoutChangeListener(scrollListener)
        // Returns true for every editor action, so all of them are consumed; only IME_ACTION_DONE
        // submits the email.
        findViewById<EditText>(R.id.forgot_password_email).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) resetPasswordClick.onNext(findViewById<EditText>(R.id.forgot_password_email).text.toString())
            true
        }
        // Gaining focus resets the label to its normal title, and losing focus sends the current
        // text for validation.
        findViewById<EditText>(R.id.forgot_password_email).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showValidEmailState() else validateEmailSubject.onNext(findViewById<EditText>(R.id.forgot_password_email).text.toString())
        }
    }

    /**
     * Exposes the subject only as an Observable, so subscribers cannot push values into it.
     */
    override fun onEmailValidation() = validateEmailSubject as Observable<String>
    /**
     * Despite the name, this emits the field's text on every focus change, including the current
     * focus state that RxView emits on subscription.
     */
    override fun onEmailTextChange() = RxView.focusChanges(findViewById<EditText>(R.id.forgot_password_email)).map { findViewById<EditText>(R.id.forgot_password_email).text.toString() }
    override fun onPasswordRequestClick() = resetPasswordClick as Observable<String>
    override fun onOpenEmailActionClick() = RxView.clicks(findViewById<TextView>(R.id.open_email_button))
    override fun setEmail(email: String) {
        findViewById<EditText>(R.id.forgot_password_email).setText(email)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(context as BaseActivity)
    }

    override fun showNetworkError() {
        dialogManager.showDialog(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body, null)
    }

    override fun showGenericError() {
        dialogManager.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message, null)
    }

    /**
     * Only hides the form; the field keeps its text, which showResetPrompt reads for the
     * confirmation body.
     */
    override fun hideResetPrompt() {
        findViewById<TextView>(R.id.reset_password_button).visibility = View.GONE
        findViewById<NewLookTextInputLayout>(R.id.forgot_password_email_layout).visibility = View.GONE
        findViewById<EditText>(R.id.forgot_password_email).visibility = View.GONE
    }

    override fun showResetPrompt() {
        findViewById<TextView>(R.id.forgot_password_title).text = context.getString(R.string.password_reset_confirmation_title)
        // The confirmation body string is the format pattern and the typed email is its single
        // argument.
        findViewById<TextView>(R.id.forgot_password_body).text = String.format(context.getString(R.string.password_reset_confirmation_body), findViewById<EditText>(R.id.forgot_password_email).text.toString())
        findViewById<ImageView>(R.id.forgot_password_success_image).visibility = View.VISIBLE
        findViewById<TextView>(R.id.open_email_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.forgot_password_hint).visibility = View.GONE
    }

    override fun openEmailAction() {
        // Builds a selector intent for the main entry of an email app; NEW_TASK lets it start from
        // this view's context. Any launch failure shows a message instead of crashing.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (exception: Exception) {
            context.showMessage(context.getString(R.string.web_view_error_description))
            exception.printStackTrace()
        }
    }

    override fun showValidEmailState() {
        // Restores the email label's normal title, clearing any error that showInvalidEmailError
        // set on the same label.
        NewLookTextInputLayout.showFieldTitle(findViewById<NewLookTextInputLayout>(R.id.forgot_email_label), R.string.email)
    }

    override fun showInvalidEmailError() {
        NewLookTextInputLayout.showFieldError(findViewById<NewLookTextInputLayout>(R.id.forgot_email_label), R.string.error_invalid_email_address)
    }

    override fun removeFieldFocus() {
        findViewById<ConstraintLayout>(R.id.forgot_password_container).requestFocus()
    }

    /**
     * Loading, hiding, and back navigation all delegate to the host BaseActivity.
     */
    override fun showLoading() {
        (context as BaseActivity).showProgress()
    }

    override fun hideLoading() {
        (context as BaseActivity).hideProgress()
    }

    override fun navigateBack() {
        (context as BaseActivity).onBackPressed()
    }
}
