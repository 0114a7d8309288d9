/*
 * A login screen built as a CoordinatorLayout: it inflates its layout, injects its presenter
 * during construction, and attaches the presenter whenever it is attached to a window. The
 * presenter drives the UI through the LoginScreen methods and reads user input from Rx streams of
 * clicks, text changes and focus changes. Results leave through closeAnimationStream,
 * showJoinStream and the optional CloseListener. Biometric enrolment and sign-in show a
 * BiometricPrompt, and every callback is routed back to the presenter.
 */
package com.zalmerix.app.ui.login

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.widget.NewLookTextInputLayout
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.login.biometric.prompt.showAuthPrompt
import com.zalmerix.app.ui.login.biometric.prompt.showEnrollPrompt
import com.zalmerix.app.ui.login.forgotpassword.ForgotPasswordActivity
import com.zalmerix.domain.data.register.MergeBag
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import javax.crypto.Cipher
import javax.inject.Inject

class LoginView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs), LoginPresenter.LoginScreen {

    /**
     * The host sets this through listenerActivity, and it is called only from showBioRetry, always
     * with NONE.
     */
    interface CloseListener {
        fun onCloseAnimation(closeAnimationType: CloseAnimationType)
    }

    @Inject
    lateinit var presenter: LoginPresenter

    /**
     * Fed by focus subscriptions made once in initView. A PublishSubject replays nothing, so a
     * focus value emitted before the presenter subscribes is lost to it.
     */
    private val emailFocusSubject = PublishSubject.create<Boolean>()
    private val passwordFocusSubject = PublishSubject.create<Boolean>()

    var listenerActivity: CloseListener? = null

    /**
     * Shows the modal network and generic error dialogs.
     */
    private val emptyStateView: DialogManager = DialogManager(context)

    enum class CloseAnimationType {
        DEFAULT, NONE, FADE_OUT
    }

    private val showJoinSubject: PublishSubject<Unit?> = PublishSubject.create()
    /**
     * A SingleSubject keeps only the first onSuccess and ignores later ones. A late subscriber
     * still receives that cached pair, so only the first login result reaches the host.
     */
    private val closeAnimationSubject: SingleSubject<Pair<MergeBag, CloseAnimationType>> = SingleSubject.create()

    /**
     * Reads the field's current text on every access, so no copy is stored.
     */
    val email: String
        get() = findViewById<EditText>(R.id.sign_in_email).text.toString()

    val password: String
        get() = findViewById<EditText>(R.id.sign_in_password).text.toString()

    init {
        initView()
    }

    /**
     * Inflation must come before ButterKnife binding and every findViewById. Injection must finish
     * before onAttachedToWindow, or touching the lateinit presenter throws. The two focus
     * subscriptions are made once here and are not disposed.
     */
    private fun initView() {
        inflate(context, R.layout.view_login, this)
        ButterKnife.bind(this)

        injectDependencies()

        setupScrollListeners()

        resetViews()
        RxView.focusChanges(findViewById<EditText>(R.id.sign_in_email)).subscribe { emailFocusSubject.onNext(it) }
        RxView.focusChanges(findViewById<EditText>(R.id.sign_in_password)).subscribe { passwordFocusSubject.onNext(it) }

    }


    /**
     * Attaching the presenter on each window attach means a view that is detached and re-attached
     * gets a fresh attachView call.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    /**
     * Only these two exact source-screen strings record the sign-in tracking event; any other
     * value does nothing.
     */
    fun handleSourceScreen(sourceScreen: String) {
        if (sourceScreen == "MAIN_MERGED_BAG_FRAGMENT" ||
                sourceScreen == "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS") {
            presenter.trackSignInStandard()
        }
    }

    /**
     * Because closeAnimationSubject is a SingleSubject, only the first successful login is
     * emitted.
     */
    override fun showLoginSuccess(mergeBag: MergeBag, closeAnimationType: CloseAnimationType) {
        closeAnimationSubject.onSuccess(Pair(mergeBag, closeAnimationType))
    }

    override fun navigateToJoinPage() {
        showJoinSubject.onNext(Unit)
    }

    override fun fillEmail(email: String) {
        findViewById<EditText>(R.id.sign_in_email).setText(email)
    }

    override fun promptForCredentials(email: String?, password: String?) {
        findViewById<EditText>(R.id.sign_in_email).setText(email)
        findViewById<EditText>(R.id.sign_in_password).setText(password)
    }

    override fun showNetworkError() {
        emptyStateView.showDialog(R.string.no_network_state_empty_screen_header,
                R.string.no_network_state_empty_screen_body,
                null)
    }

    override fun showGenericError() {
        emptyStateView.showDialog(R.string.generic_connection_error_title,
                R.string.alert_no_network_connection_message,
                null)
    }

    /**
     * Shows the invalid-grant message in the banner, then resets both fields to their plain
     * titles, so the error appears only in the banner and not on the fields.
     */
    override fun showHeaderErrorDialog() {
        showError(R.string.error_invalid_grant)
        showEmailValid()
        showPasswordValid()
    }

    /**
     * Uses INVISIBLE, unlike hideErrorMessage's GONE, so the banner keeps its space in the layout.
     */
    override fun hideEmailPasswordValidationError() {
        setErrorInvisible()
    }

    override fun showPasswordMaskingOption() {
       findViewById<TextView>(R.id.sign_in_show_password_button).visibility = View.VISIBLE
    }

    override fun hidePasswordMaskingOption() {
        findViewById<TextView>(R.id.sign_in_show_password_button).visibility = View.GONE
    }

    override fun hideErrorMessage() {
        findViewById<TextView>(R.id.login_error_text).visibility = View.GONE
    }

    override fun showNavigationToJoin() {
        findViewById<TextView>(R.id.sign_in_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sign_in_dont_have_account_button).visibility = View.VISIBLE
    }

    /**
     * Hides the same two join-navigation views that showNavigationToJoin reveals.
     */
    override fun clearErrorState() {
        findViewById<TextView>(R.id.sign_in_text).visibility = View.GONE
        findViewById<TextView>(R.id.sign_in_dont_have_account_button).visibility = View.GONE
    }

    /**
     * After switching to the masked transformation, moves the caret back after the last character
     * and relabels the toggle to offer "show".
     */
    override fun maskPassword() {
        findViewById<EditText>(R.id.sign_in_password).transformationMethod = PasswordTransformationMethod()
        findViewById<EditText>(R.id.sign_in_password).setSelection(findViewById<EditText>(R.id.sign_in_password).text.length)
        findViewById<TextView>(R.id.sign_in_show_password_button).setText(R.string.show)
    }

    /**
     * Mirrors maskPassword: it shows plain single-line text, keeps the caret at the end and
     * relabels the toggle to offer "hide".
     */
    override fun unmaskPassword() {
        findViewById<EditText>(R.id.sign_in_password).transformationMethod = SingleLineTransformationMethod()
        findViewById<EditText>(R.id.sign_in_password).setSelection(findViewById<EditText>(R.id.sign_in_password).text.length)
        findViewById<TextView>(R.id.sign_in_show_password_button).setText(R.string.hide)
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.login_progress_container).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<FrameLayout>(R.id.login_progress_container).visibility = View.GONE
    }

    /**
     * Looks the view up from the root view with a nullable type, so if the layout lacks the
     * container this does nothing.
     */
    override fun showBioSigningIn() {
        rootView.findViewById<View?>(R.id.blank_progress_container)?.let {
            it.visibility = View.VISIBLE
        }
    }

    override fun showHeaderError() {
        rootView.findViewById<View?>(R.id.blank_progress_container)?.let {
            it.visibility = View.GONE
        }
    }


    override fun openForgotPasswordScreen() {
        ForgotPasswordActivity.start(context)
    }

    override fun showPasswordInvalid() {
        NewLookTextInputLayout.showFieldError(findViewById<NewLookTextInputLayout>(R.id.password_edittext_container), R.string.error_invalid_password)
    }

    override fun showEmailInvalid() {
        NewLookTextInputLayout.showFieldError(findViewById<NewLookTextInputLayout>(R.id.email_edittext_container), R.string.error_invalid_email_address)
    }

    override fun showPasswordValid() {
        NewLookTextInputLayout.showFieldTitle(findViewById<NewLookTextInputLayout>(R.id.password_edittext_container), R.string.password)
    }

    override fun showEmailValid() {
        NewLookTextInputLayout.showFieldTitle(findViewById<NewLookTextInputLayout>(R.id.email_edittext_container), R.string.email)
    }

    /**
     * Moves focus onto this layout so that neither input field keeps it.
     */
    override fun removeFieldFocus() {
        requestFocus()
    }

    /**
     * RxView.clicks installs the view's single OnClickListener, so each of these click streams
     * supports only one active subscriber at a time, and a new subscription replaces the previous
     * listener.
     */
    override fun forgotPasswordEvents(): Observable<Any> {
        return RxView.clicks(findViewById<TextView>(R.id.sign_in_forgot_password))
    }

    override fun signInRequestEvents(): Observable<Any> {
        return RxView.clicks(findViewById<TextView>(R.id.sign_in_button))
    }

    override fun joinEvents(): Observable<Any> {
        return RxView.clicks(findViewById<TextView>(R.id.sign_in_dont_have_account_button))
    }

    override fun showPasswordEvents(): Observable<Any> {
        return RxView.clicks(findViewById<TextView>(R.id.sign_in_show_password_button))
    }

    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed, then emits every
     * later edit as a String.
     */
    override fun onEmailTextChanged(): Observable<String> {
        return RxTextView.textChanges(findViewById<EditText>(R.id.sign_in_email)).map { c -> c.toString() }
    }

    override fun onPasswordChanged(): Observable<String> {
        return RxTextView.textChanges(findViewById<EditText>(R.id.sign_in_password)).map {c -> c.toString() }
    }

    override fun onPasswordFocusChanged(): Observable<Boolean> {
        return passwordFocusSubject
    }

    override fun onEmailFocusChanged(): Observable<Boolean> {
        return emailFocusSubject
    }

    /**
     * The host consumes this stream to learn the login result and how to animate closing.
     */
    fun closeAnimationStream(): Single<Pair<MergeBag, CloseAnimationType>> {
        return closeAnimationSubject
    }

    fun showJoinStream(): Observable<Unit?> {
        return showJoinSubject
    }

    /**
     * Lets the window lay out beyond the screen limits and hides the login form with INVISIBLE,
     * keeping its layout, while the biometric prompt is in front.
     */
    override fun showBioLogin() {
        context?.getActivity()?.window?.apply {
            this.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        rootView.findViewById<View?>(R.id.login_root_container)?.let {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * Undoes showBioLogin by clearing the window flag and showing the form again.
     */
    override fun showRegularLogin() {
        context?.getActivity()?.window?.apply {
            this.clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        rootView.findViewById<View?>(R.id.login_root_container)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the layout flag but leaves the form's visibility unchanged, then asks the host to
     * close with no animation.
     */
    override fun showBioRetry() {
        context?.getActivity()?.window?.apply {
            this.clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        listenerActivity?.onCloseAnimation(CloseAnimationType.NONE)
    }

    /**
     * The activity cast runs before the null check, so the host must be a FragmentActivity even
     * when cipher is null. A null cipher reports code 1 without showing a prompt. Errors pass
     * their code through. A success with no cipher in the result does nothing. Otherwise the
     * returned cipher goes to onBioCredentialsEncrypted together with the email and password
     * captured here.
     */
    override fun promptEncryptCredentials(cipher: Cipher?, email:String,password:String) {
        val activity = context.getActivity() as FragmentActivity
        if (cipher == null) {
            presenter.onBioAuthResult(1)
            return
        }

        showEnrollPrompt(cipher, activity,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        presenter.onBioAuthResult(errorCode)
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        result.cryptoObject?.cipher?.let { c->
                            presenter.onBioCredentialsEncrypted(c,email,password)
                        }
                    }

                    override fun onAuthenticationFailed() {
                        presenter.onBioCancelled()
                    }
                })

    }


    /**
     * Follows the same pattern as promptEncryptCredentials for sign-in. If the cipher or the email
     * is missing, it reports code 1 to onBioAuthFailed. Errors go to onBioAuthFailed with their
     * code, and an unrecognised attempt calls onBioUnavailable. A success hands its cipher, if
     * present, to onBioCipherReady.
     */
    override fun showBioCredentialPrompt(cipher: Cipher?, email: String?) {
        val activity = context.getActivity() as FragmentActivity

                if (cipher == null || email == null) {
                    presenter.onBioAuthFailed(1)
                    return
                }

                showAuthPrompt(cipher, activity, email,
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                presenter.onBioAuthFailed(errorCode)
                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                result.cryptoObject?.cipher?.let { p->
                                    presenter.onBioCipherReady(p)
                                }
                            }

                            override fun onAuthenticationFailed() {
                                presenter.onBioUnavailable()
                            }
                        })
    }

    /**
     * Requires the context to resolve to a BaseActivity; otherwise the cast throws. Builds a new
     * LoginComponent from the application's app component and injects this view.
     */
    private fun injectDependencies() {
        val activity = context.getActivity() as BaseActivity

        val appComponent = (activity.application as NewLookApplication)
                .getAppComponent()
        appComponent
                .loginComponent(LoginComponent.LoginModule(activity))
                .inject(this)
    }

    /**
     * Taking focus on the layout first means no field is focused when the screen opens. After any
     * layout change of either input container, the scroll view jumps to the same fixed
     * sign_in_scroll offset.
     */
    private fun setupScrollListeners() {
        this.requestFocus()

        findViewById<NewLookTextInputLayout>(R.id.email_edittext_container).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            findViewById<ScrollView>(R.id.login_root_view).scrollTo(0, resources.getDimensionPixelSize(R.dimen.sign_in_scroll))
        }

        findViewById<NewLookTextInputLayout>(R.id.password_edittext_container).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            findViewById<ScrollView>(R.id.login_root_view).scrollTo(0, resources.getDimensionPixelSize(R.dimen.sign_in_scroll))
        }
    }

    /**
     * The screen starts with the password masked and the show/hide toggle hidden.
     */
    private fun resetViews() {
        maskPassword()
        hidePasswordMaskingOption()
    }

    /**
     * Brings the banner in front of overlapping siblings and scrolls to the top so that it is on
     * screen.
     */
    private fun showError(errorMessageResourceId: Int) {
        findViewById<TextView>(R.id.login_error_text).setText(errorMessageResourceId)
        findViewById<TextView>(R.id.login_error_text).bringToFront()
        findViewById<TextView>(R.id.login_error_text).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.login_root_view).fullScroll(ScrollView.FOCUS_UP)
    }

    private fun setErrorInvisible() {
        findViewById<TextView>(R.id.login_error_text).visibility = View.INVISIBLE
    }

}
