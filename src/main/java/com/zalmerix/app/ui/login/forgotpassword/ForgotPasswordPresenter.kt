/*
 * Drives a forgot-password screen. attachView connects each view event stream to handling code and
 * registers every subscription with addDisposable. Email text goes through two validators.
 * textValidator decides whether a value is stored in or read from emailManager. emailValidator
 * decides the valid or invalid state and whether a reset request is sent. A request click shows
 * loading, drops rejected addresses with an error, runs syncSettings on processScheduler and
 * handles the outcome on resultScheduler. Success and error code 14 both end in showResetState,
 * while other failures reach a view message through handleResetError.
 */
package com.zalmerix.app.ui.login.forgotpassword

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.domain.contact.ContactInfo
import com.zalmerix.domain.exception.AuthException
import com.zalmerix.domain.exception.DomainException
import com.zalmerix.domain.settings.SettingsUpdater
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.sets.NotEmptyValidatorSet
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

/**
 * Both schedulers are used only for the syncSettings call: processScheduler runs the work, and
 * resultScheduler runs the completion and error callbacks that touch the view.
 */
class ForgotPasswordPresenter(
    val forgotPasswordRepository: SettingsUpdater,
    val emailManager: ContactInfo,
    val emailValidator: EmailValidator,
    val textValidator: NotEmptyValidatorSet,
    val processScheduler: Scheduler,
    val resultScheduler: Scheduler
) : BasePresenter<ForgotPasswordPresenter.ForgotPasswordView>() {

    /**
     * Prefilling comes before the streams are observed, so a stored email and its validity state
     * are shown as soon as the view attaches.
     */
    override fun attachView(view: ForgotPasswordView) {
        super.attachView(view)
        prefillEmail(view)
        observeEmailValidation(view)
        observeEmailTextChange(view)
        observeOpenEmailAction(view)
        observePasswordRequest(view)
    }

    private fun observeEmailValidation(view: ForgotPasswordView) {
        // Each emitted text only updates the valid or invalid indicator, and nothing is stored to
        // emailManager here.
        val emailValidationSubscription: Disposable = view.onEmailValidation()
            .doOnNext { emailText ->
                updateEmailValidity(view, emailText)
            }
            .subscribe()
        addDisposable(emailValidationSubscription)
    }

    private fun observeOpenEmailAction(view: ForgotPasswordView) {
        val openEmailActionClickSubscription: Disposable = view.onOpenEmailActionClick()
            .doOnNext {
                view.openEmailAction()
                view.navigateBack()
            }
            .subscribe()
        addDisposable(openEmailActionClickSubscription)
    }

    private fun observePasswordRequest(view: ForgotPasswordView) {
        // Request errors are shown by doOnError and then swallowed by onErrorComplete inside
        // flatMapCompletable, so one failed request does not end this click subscription and later
        // clicks still send requests; the outer error handler only sees failures outside a single
        // request.
        val requestPasswordClickSubscription: Disposable = view.onPasswordRequestClick()
            .doOnNext {
                view.hideKeyboard()
                view.showLoading()
                view.removeFieldFocus()
            }
            .filter { emailText ->
                if(!emailValidator.validate(emailText)) {
                    // 10: invalid e-mail
                    handleResetError(view, AuthException(10))
                    // Returning false here means syncSettings is never called for an address
                    // emailValidator rejects, and handleResetError with code 10 has already hidden
                    // the loading shown above.
                    false
                } else {
                    true
                }
            }
            .flatMapCompletable { emailText ->
                forgotPasswordRepository.syncSettings(emailText)
                    .subscribeOn(processScheduler)
                    .observeOn(resultScheduler)
                    .doOnComplete {
                        // Runs on resultScheduler once syncSettings completes, storing the
                        // submitted address before the view switches to the reset state.
                        emailManager.email = emailText
                        showResetState(view)
                    }
                    .doOnError { throwable ->
                        handleResetError(view, throwable)
                    }
                    .onErrorComplete()
            }
            .subscribe({  }, { throwable ->
                handleResetError(view, throwable)
            })
        addDisposable(requestPasswordClickSubscription)
    }

    private fun observeEmailTextChange(view: ForgotPasswordView) {
        // Text that fails textValidator is not stored, so emailManager keeps the last accepted
        // value; if textValidator rejects an empty string, clearing the field leaves the previous
        // email stored.
        val emailTextChangeDisposable: Disposable = view.onEmailTextChange()
            .doOnNext { emailText ->
                if(textValidator.validate(emailText)) {
                    emailManager.email = emailText
                }
            }
            .subscribe()
        addDisposable(emailTextChangeDisposable)
    }

    private fun prefillEmail(view: ForgotPasswordView) {
        val emailAddress = emailManager.email
        // A stored email that fails textValidator leaves the field untouched and sets no validity
        // state.
        if(textValidator.validate(emailAddress)) {
            view.setEmail(emailAddress)
            updateEmailValidity(view, emailAddress)
        }
    }

    private fun updateEmailValidity(view: ForgotPasswordView, emailText: String) {
        if (emailValidator.validate(emailText)) {
            view.showValidEmailState()
        } else {
            view.showInvalidEmailError()
        }
    }

    private fun handleResetError(view: ForgotPasswordView, e: Throwable) {
        // Loading is hidden first for every error, whatever its code.
        view.hideLoading()
        // Throwables that are not DomainException give a null code, fall to the else branch and
        // show the generic error, as code 0 does.
        val errorCode: Int? = (e as? DomainException)?.code
        // maps domain error codes to view states
        when (errorCode) {
            1 ->
                view.showNetworkError()

            10 ->
                view.showInvalidEmailError()

            // Code 14 is handled like a successful request, showing the reset state instead of an
            // error.
            14 ->
                showResetState(view)

            0 ->
                view.showGenericError()

            else ->
                view.showGenericError()
        }
    }

    /**
     * Shared by the success path and error code 14, so both end with loading hidden and the email
     * shown as valid.
     */
    private fun showResetState(view: ForgotPasswordView) {
        view.hideLoading()
        view.showValidEmailState()
        view.hideResetPrompt()
        view.showResetPrompt()
    }

    /**
     * onPasswordRequestClick must emit the email text to submit, because that text feeds both
     * emailValidator and syncSettings.
     */
    interface ForgotPasswordView : BasePresenter.PresenterView {

        fun onEmailValidation() : Observable<String>

        fun onEmailTextChange() : Observable<String>

        fun onPasswordRequestClick() : Observable<String>

        fun onOpenEmailActionClick() : Observable<Any>

        fun hideKeyboard()

        fun showNetworkError()

        fun showGenericError()

        fun hideResetPrompt()

        fun showResetPrompt()

        fun openEmailAction()

        fun showValidEmailState()

        fun showInvalidEmailError()

        fun removeFieldFocus()

        fun showLoading()

        fun hideLoading()

        fun navigateBack()

        fun setEmail(email: String)

    }
}
