/*
 * Implements the registration form as a ConstraintLayout that inflates its own layout, injects its
 * presenter from the app component and serves as that presenter's screen. The presenter drives the
 * UI through the show, clear and mask methods and reads user input from the Observables returned
 * here. Focus changes of the password, email, first-name and last-name fields are pushed into four
 * PublishSubjects, and the per-field streams emit that field's current text each time it loses
 * focus. A create-account click sends one UserRegistrationDetails through joinEvents, while
 * outcomes leave through two CompletableSubjects exposed as Completables. Biometric storage of
 * credentials runs through showEnrollPrompt, and its callbacks report back to the presenter.
 */
package com.zalmerix.app.ui.login.registration

import android.content.Context
import android.os.Handler
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.base.ui.view.widget.NewLookTextInputLayout
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.login.biometric.prompt.showEnrollPrompt
import com.zalmerix.app.ui.login.registration.RegistrationComponent.RegistrationModule
import com.tigerspike.newlook.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.CompletableSubject
import javax.crypto.Cipher
import javax.inject.Inject

class RegistrationView : ConstraintLayout, RegistrationPresenter.RegistrationScreen {
    @Inject
    lateinit var presenter: RegistrationPresenter

    /**
     * Delay, in milliseconds, before the scroll to the bottom that passwordTextChanges schedules
     * after each password change; it is converted to Long for postDelayed.
     */
    private val scrollDelayMilliseconds = 250
    private val loader = DialogManager(context)
    /**
     * These subjects are fed from bindInputEvents, which runs in the constructor. A PublishSubject
     * delivers only to observers subscribed at the time of emission, so values sent before the
     * presenter subscribes are not replayed.
     */
    private val passwordFocusSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    private val emailFocusSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    private val firstNameFocusSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    private val lastNameFocusSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    /**
     * Carries one UserRegistrationDetails per create-account click; userJoinEvents exposes it to
     * the presenter.
     */
    private val joinEvents = io.reactivex.subjects.PublishSubject.create<RegistrationPresenter.UserRegistrationDetails>()
    /**
     * A CompletableSubject completes once and later onComplete calls do nothing; it keeps its
     * terminal state, so an observer that subscribes after completion still gets onComplete.
     */
    private val navigateToSignInSubject = CompletableSubject.create()
    private val successfulJoinSubject = CompletableSubject.create()

    /**
     * The hosting activity must be a BaseActivity, or the cast throws while the view is being
     * built. Injection runs before initView.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.getNewLookApplication().appComponent
                .registrationComponent(RegistrationModule(context.getActivity() as BaseActivity))
                .inject(this)
        initView()
    }

    override fun onAttachedToWindow() {
        // The presenter is attached on every window attach and detached on every detach, so it
        // only talks to this view while it is on screen.
        presenter.attachView(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    override fun maskPassword() {
        findViewById<TextInputEditText>(R.id.registration_password).transformationMethod = PasswordTransformationMethod()
        // Changing the transformation method can move the cursor, so the selection is set to the
        // text length to keep the caret at the end. The !! throws if the field holds no text.
        findViewById<TextInputEditText>(R.id.registration_password).setSelection(findViewById<TextInputEditText>(R.id.registration_password).text!!.length)
        // The label names the action the next tap performs: "show" while masked, "hide" while
        // unmasked.
        findViewById<TextView>(R.id.sign_in_show_password_button).setText(R.string.show)
    }

    override fun unmaskPassword() {
        findViewById<TextInputEditText>(R.id.registration_password).transformationMethod = SingleLineTransformationMethod()
        findViewById<TextInputEditText>(R.id.registration_password).setSelection(findViewById<TextInputEditText>(R.id.registration_password).text!!.length)
        findViewById<TextView>(R.id.sign_in_show_password_button).setText(R.string.hide)
    }

    /**
     * The three header-error methods share one banner and differ only in the message; scrolling to
     * the top brings the banner into view.
     */
    override fun showHeaderError() {
        findViewById<TextView>(R.id.registration_error).setText(R.string.email_exists_error)
        findViewById<TextView>(R.id.registration_error).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.registration_scroll_view).smoothScrollTo(0, 0)
    }

    override fun showFormError() {
        findViewById<TextView>(R.id.registration_error).setText(R.string.invalid_param_error)
        findViewById<TextView>(R.id.registration_error).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.registration_scroll_view).smoothScrollTo(0, 0)
    }

    override fun showAgeConsentError() {
        findViewById<TextView>(R.id.registration_error).setText(R.string.invalid_age_consent_error)
        findViewById<TextView>(R.id.registration_error).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.registration_scroll_view).smoothScrollTo(0, 0)
        // The divider stays tomato until hideErrorMessage sets it back to black_8.
        findViewById<View>(R.id.age_consent_divider).setBackgroundColor(ContextCompat.getColor(context, R.color.tomato))
    }

    /**
     * Only makes the have-account text and button visible; the field titles are left as they are.
     */
    override fun clearFieldErrors() {
        findViewById<TextView>(R.id.registration_have_account_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.registration_have_account_button).visibility = View.VISIBLE
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(context.getActivity())
    }

    override fun navigateToNext() {
        // Completes successfulJoinEvent. The first call is the only one with an effect.
        successfulJoinSubject.onComplete()
    }

    override fun navigateToSignIn() {
        navigateToSignInSubject.onComplete()
    }

    override fun setEmail(email: String) {
        findViewById<TextInputEditText>(R.id.registration_email).setText(email)
    }

    override fun setGenderTitle(position: Int) {
        findViewById<Spinner>(R.id.registration_gender_title_spinner).setSelection(position)
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.loading_overlay).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.loading_overlay).visibility = View.GONE
    }


    /**
     * Each call builds a new click Observable on the show-password button.
     */
    override fun showPasswordEvents(): Observable<Any> = RxView.clicks(findViewById<TextView>(R.id.sign_in_show_password_button))

    override fun showShowPasswordButton() {
        findViewById<TextView>(R.id.sign_in_show_password_button).visibility = View.VISIBLE
    }

    override fun hideShowPasswordButton() {
        findViewById<TextView>(R.id.sign_in_show_password_button)!!.visibility = View.GONE
    }

    override fun clearEmailError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_email_layout).setFieldTitle(R.string.email)
    }

    override fun showEmailFormatError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_email_layout).setFieldTitleError(R.string.invalid_email)
    }

    override fun clearFirstNameError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_firstname_layout).setFieldTitle(R.string.firstname)
    }

    override fun showFirstNameError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_firstname_layout).setFieldTitleError(R.string.invalid_first_name)
    }

    override fun clearLastNameError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_lastname_layout).setFieldTitle(R.string.lastname)
    }

    override fun showLastNameError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_lastname_layout).setFieldTitleError(R.string.invalid_last_name)
    }

    override fun showNetworkError() {
        // Both error methods show a dialog through DialogManager and differ only in the title and
        // body resources.
        loader.showDialog(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body, null)
    }

    override fun showUnknownError() {
        loader.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message, null)
    }

    override fun signInClickEvents(): Observable<Any> = RxView.clicks(findViewById<TextView>(R.id.registration_have_account_button))

    override fun hideErrorMessage() {
        findViewById<TextView>(R.id.registration_error)!!.visibility = View.GONE
        findViewById<View>(R.id.age_consent_divider).setBackgroundColor(ContextCompat.getColor(context, R.color.black_8))

    }

    override fun showPasswordFormatError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_password_layout).setFieldTitleError(R.string.invalid_password)
        findViewById<TextView>(R.id.password_hint).setTextColor(ContextCompat.getColor(context, R.color.tomato))
        findViewById<TextView>(R.id.password_hint).visibility = View.VISIBLE
    }

    override fun clearPasswordFormatError() {
        findViewById<NewLookTextInputLayout>(R.id.registration_password_layout).setFieldTitle(R.string.password)
        findViewById<TextView>(R.id.password_hint).setTextColor(ContextCompat.getColor(context, R.color.text_black))
        findViewById<TextView>(R.id.password_hint).visibility = View.GONE
    }

    /**
     * Emits a bare Any for every focus change, gained or lost, on any of the four fields. The
     * Boolean is dropped, so observers cannot tell which field changed or in which direction.
     */
    override fun fieldFocusedEvents(): Observable<Any> = passwordFocusSubject
            .mergeWith(emailFocusSubject)
            .mergeWith(firstNameFocusSubject)
            .mergeWith(lastNameFocusSubject)
            .map({ Any() })

    /**
     * RxTextView.textChanges emits the field's current text on subscribe and then on each edit.
     * Every emission schedules a smooth scroll 250 ms later on a Handler bound to the calling
     * thread's looper. The map reads the text back from the view rather than using the emitted
     * CharSequence.
     */
    override fun passwordTextChanges(): Observable<String> = RxTextView.textChanges(findViewById<TextInputEditText>(R.id.registration_password))
            .doOnNext({
                Handler().postDelayed({
                    findViewById<ScrollView>(R.id.registration_scroll_view).smoothScrollTo(0, findViewById<ScrollView>(R.id.registration_scroll_view).bottom)
                }, scrollDelayMilliseconds.toLong())
            })
            .map({
                findViewById<TextInputEditText>(R.id.registration_password).text.toString()
            })

    // The first value is the field's initial focus state, so it is skipped
    override fun emailTextChanges(): Observable<String> = emailFocusSubject
            .skip(1)
            .filter({ !it })
            .map({
                findViewById<TextInputEditText>(R.id.registration_email).text.toString()
            })

    /**
     * Uses the same pipeline as emailTextChanges. Gaining focus (true) is filtered out and losing
     * focus (false) emits the email text, so the presenter sees the email on blur rather than on
     * each keystroke.
     */
    override fun emailFocusChanges(): Observable<String> = emailFocusSubject
            .skip(1)
            .filter({ !it })
            .map({
                findViewById<TextInputEditText>(R.id.registration_email).text.toString()
            })

    /**
     * Emits the first-name text each time the field loses focus, after the first value received is
     * skipped; for example, focus gained then lost yields one emission containing the typed text.
     */
    override fun firstNameChanges(): Observable<String> = firstNameFocusSubject
            .skip(1)
            .filter({ !it })
            .map({
                findViewById<TextInputEditText>(R.id.registration_firstname).text.toString()
            })



    override fun lastNameChanges(): Observable<String> {
        return lastNameFocusSubject
                .skip(1)
                .filter({ !it })
                .map({
                    findViewById<TextInputEditText>(R.id.registration_lastname).text.toString()
                })
    }

    override fun passwordFocusChanges(): Observable<String> {
        return passwordFocusSubject
                .skip(1)
                .filter({ !it })
                .map({
                    findViewById<TextInputEditText>(R.id.registration_password).text.toString()
                })
    }

    /**
     * checkedChanges emits the switch's current state on subscribe and then on every toggle.
     */
    override fun ageConsentChanges(): Observable<Boolean> = RxCompoundButton.checkedChanges(findViewById<Switch>(R.id.registration_over_eighteen))

    override fun userJoinEvents(): Observable<RegistrationPresenter.UserRegistrationDetails> = joinEvents

    /**
     * Exposed as Completable so code outside this view can observe the subject but cannot complete
     * it.
     */
    val navigateToSignInEvent: Completable
        get() = navigateToSignInSubject

    val successfulJoinEvent: Completable
        get() = successfulJoinSubject


    /**
     * The cast to FragmentActivity runs before the null check, so the host must be a
     * FragmentActivity even when no prompt is shown.
     */
    override fun storeEncryptedCredentials(cipher: Cipher?, email: String, password: String) {
        val activity: FragmentActivity = context.getActivity() as FragmentActivity

        if(cipher == null) {
            // Without a cipher no prompt appears; code 1 goes to the same presenter handler that
            // receives biometric error codes.
            presenter.onRegistrationCode(1)
            return
        }

        showEnrollPrompt(cipher,
                activity,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // Any prompt error, cancellation included, is passed to the presenter as
                        // its errorCode.
                        this@RegistrationView.presenter.onRegistrationCode(errorCode)

                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        // The credentials are only handed on when the result carries a cipher;
                        // otherwise nothing is reported to the presenter.
                        result.cryptoObject?.cipher?.let{ this@RegistrationView.presenter.onCredentialsEncrypted(it, email, password) }
                    }

                    override fun onAuthenticationFailed() {
                        // A biometric that is read but not recognised makes the presenter run its
                        // resume handling.
                        this@RegistrationView.presenter.onScreenResumed()
                    }
                })
    }


    /**
     * Reads every field when the button is clicked, with gender as the spinner's selected
     * position. No checks are made here, so validation is left to whoever consumes userJoinEvents.
     */
    private fun submitRegistration() {
        joinEvents.onNext(RegistrationPresenter.UserRegistrationDetails(findViewById<Spinner>(R.id.registration_gender_title_spinner).selectedItemPosition,
                        findViewById<TextInputEditText>(R.id.registration_firstname).text.toString(),
                        findViewById<TextInputEditText>(R.id.registration_lastname).text.toString(),
                        findViewById<TextInputEditText>(R.id.registration_email).text.toString(),
                        findViewById<TextInputEditText>(R.id.registration_password).text.toString(),
                        findViewById<Switch>(R.id.registration_over_eighteen).isChecked))
    }

    private fun initView() {
        // Inflation must come first, because each later step looks up children of the inflated
        // layout with findViewById.
        inflate(context, R.layout.view_registration, this)
        // Asks the scroll view for focus so no text field starts focused; the returned Boolean is
        // ignored.
        focusScrollView()
        initPasswordVisibility()
        setupEditorAction()
        bindInputEvents()
    }

    private fun bindInputEvents() {
        // On every password focus change, gained or lost, the format error is cleared, the field
        // is made visible and the scroll view jumps to maxScrollAmount, and only then is the value
        // forwarded to passwordFocusSubject.
        RxView.focusChanges(findViewById<TextInputEditText>(R.id.registration_password))
                .doOnNext({
                    clearPasswordFormatError()
                    findViewById<TextInputEditText>(R.id.registration_password).visibility = View.VISIBLE
                    findViewById<ScrollView>(R.id.registration_scroll_view).scrollTo(0, findViewById<ScrollView>(R.id.registration_scroll_view).maxScrollAmount)
                })

                .doOnNext({
                    if (it) clearPasswordFormatError()
                })
                .subscribe({
                    this@RegistrationView.passwordFocusSubject.onNext(it)
                })

        // The email error is cleared only when focus is gained, so an error shown after blur stays
        // until the user returns to the field.
        RxView.focusChanges(findViewById<TextInputEditText>(R.id.registration_email))
                .doOnNext({
                    if (it) {
                        clearEmailError()
                    }
                })
                .subscribe({
                    this@RegistrationView.emailFocusSubject.onNext(it)
                })

        RxView.focusChanges(findViewById<TextInputEditText>(R.id.registration_firstname))
                .doOnNext({
                    if (it) {
                        clearFirstNameError()
                    }
                })
                .subscribe({
                    this@RegistrationView.firstNameFocusSubject.onNext(it)
                })

        RxView.focusChanges(findViewById<TextInputEditText>(R.id.registration_lastname))
                .doOnNext({
                    if (it) {
                        clearLastNameError()
                    }
                })
                .subscribe({
                    this@RegistrationView.lastNameFocusSubject.onNext(it)
                })

        RxView.clicks(findViewById<TextView>(R.id.registration_create_account_button))
                .doOnNext({
                    // Clearing focus first makes the focused field report lost focus, triggering
                    // its blur stream, before submitRegistration emits the join event.
                    clearFocus()
                    submitRegistration()
                })
                .subscribe()

    }

    private fun setupEditorAction() {
        // Done only hides the keyboard; returning false leaves the action to the editor's default
        // handling.
        findViewById<TextInputEditText>(R.id.registration_password).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) hideKeyboard()
            false
        }
    }

    private fun initPasswordVisibility() {
        maskPassword()
        // At the start the password is masked and the show button is hidden. showShowPasswordButton
        // shows the button again.
        hideShowPasswordButton()
    }

    private fun focusScrollView(): Boolean {
        return findViewById<ScrollView>(R.id.registration_scroll_view).requestFocus()
    }
}
