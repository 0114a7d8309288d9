/*
 * Runs the registration screen by wiring the view's event streams to field validation, analytics
 * and a registration request, and by routing the result to navigation or to encrypted credential
 * storage. attachView pre-fills the email and gender title, then registers one subscription per
 * view stream through addDisposable. A join event is submitted only if every field validates and
 * the age box is ticked. The request runs on processScheduler and its result is handled on
 * resultScheduler. passwordMasked is the one piece of mutable state, and idlingResource is
 * incremented before each request and reset once its result is handled.
 */
package com.zalmerix.app.ui.login.registration

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.biometric.Credentials
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.contact.ContactInfo
import com.zalmerix.domain.data.register.HeaderException
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.sets.PasswordValidatorSet
import com.zalmerix.domain.validation.sets.TrimmedNameValidatorSet
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.crypto.Cipher

/**
 * Constructor dependencies: processScheduler is where registerStandard is subscribed, and
 * resultScheduler is where its success or error is delivered back to the view.
 */
class RegistrationPresenter(
    private val analyticsManager: AnalyticsManager,
    val authenticationService: AuthenticationService,
    private val userSettingsManager: UserSettingsManager,
    private val cryptographyManager: CryptographyManager,
    private val nameValidator: TrimmedNameValidatorSet,
    private val emailValidator: EmailValidator,
    private val passwordValidator: PasswordValidatorSet,
    private val settingsModelMapper: UserSettingsMapper,
    private val emailManager: ContactInfo,
    val processScheduler: Scheduler,
    val resultScheduler: Scheduler,
    val idlingResource: IdlingResourceHolder
) : BasePresenter<RegistrationPresenter.RegistrationScreen>() {

    /**
     * This starts as true, so the first show-password click flips it to false and reveals the text.
     */
    private var passwordMasked: Boolean = true
    /**
     * The email pre-fill, page-view tracking and gender title are applied before any view stream
     * is subscribed. Every subscription after that is handed to addDisposable.
     */
    override fun attachView(view: RegistrationScreen) {
        super.attachView(view)
        prefillEmail(view)
        analyticsManager.trackPageView(PageViewAnalyticsModel("registration"))
        val storedSettings = userSettingsManager.get()
        applyUserSettings(storedSettings, view)
        subscribeUserJoinEvents(view)
        subscribeFieldFocusEvents(view)
        subscribeFirstNameChanges(view)
        subscribeEmailFocusChanges(view)
        subscribeEmailTextChanges(view)
        subscribePasswordFocusChanges(view)
        subscribePasswordTextChanges(view)
        subscribeShowPasswordClicks(view)
        subscribeSignInClicks(view)
        subscribeLastNameChanges(view)
        subscribeAgeConsent(view)
    }

    /**
     * Only a ticked box reacts, by hiding the error message; unticking does nothing here, so the
     * age consent error appears only when evaluateAgeChecked runs on submit.
     */
    private fun subscribeAgeConsent(view: RegistrationScreen) {
        addDisposable(view.ageConsentChanges().doOnNext {
            when (it) {
                true -> view.hideErrorMessage()
                false -> {}
            }
        }.subscribe())
    }

    /**
     * Re-validates the last name on every change, so its error indicator follows the text as the
     * user types.
     */
    private fun subscribeLastNameChanges(view: RegistrationScreen) {
        addDisposable(view.lastNameChanges().doOnNext {
            validateLastName(it, view)
        }.subscribe())
    }


    private fun subscribeSignInClicks(view: RegistrationScreen) {
        addDisposable(view.signInClickEvents().doOnNext {
            onSignInClicked(view)
        }.subscribe())
    }

    /**
     * Each click flips passwordMasked; see onClickShowPassword for the toggle sequence.
     */
    private fun subscribeShowPasswordClicks(view: RegistrationScreen) {
        addDisposable(view.showPasswordEvents().doOnNext {
            onClickShowPassword(view)
        }.subscribe())
    }

    private fun subscribePasswordTextChanges(view: RegistrationScreen) {
        addDisposable(view.passwordTextChanges().doOnNext {
            onPasswordTextChanged(it, view)
        }.subscribe())
    }

    /**
     * The stream carries the password text, which is checked against the format rules whenever
     * focus changes.
     */
    private fun subscribePasswordFocusChanges(view: RegistrationScreen) {
        addDisposable(view.passwordFocusChanges().doOnNext {
            validatePasswordFormat(it, view)
        }.subscribe())
    }

    /**
     * Only persists the email; it does not touch the error indicators, which change on focus and
     * on submit.
     */
    private fun subscribeEmailTextChanges(view: RegistrationScreen) {
        addDisposable(view.emailTextChanges().doOnNext {
            onEmailTextChanged(it)
        }.subscribe())
    }

    private fun subscribeEmailFocusChanges(view: RegistrationScreen) {
        addDisposable(view.emailFocusChanges().doOnNext {
            onEmailFocusChanged(it, view)
        }.subscribe())
    }

    private fun subscribeFirstNameChanges(view: RegistrationScreen) {
        addDisposable(view.firstNameChanges().doOnNext {
            validateFirstName(it, view)
        }.subscribe())
    }

    /**
     * Focusing any field clears both the general error message and every per-field error at once.
     */
    private fun subscribeFieldFocusEvents(view: RegistrationScreen) {
        addDisposable(view.fieldFocusedEvents().doOnNext {
            hideErrors(view)
        }.subscribe())
    }

    private fun subscribeUserJoinEvents(view: RegistrationScreen) {
        addDisposable(view.userJoinEvents()
            // field errors are reported before the age consent error
            .filter { evaluateParameterFields(it, view) && evaluateAgeChecked(it, view) }
            .doOnNext {
                // Paired with idlingResource.reset in both onRegistrationSuccess and
                // onRegistrationError, so each submitted request is counted once and cleared when
                // it finishes.
                idlingResource.increment()
                view.showLoading()
                view.hideKeyboard()
                // The request is nested inside doOnNext and registered with addDisposable
                // separately from the join stream. The title string comes from
                // getUserTitleFromPosition, and the last argument is always passed as true.
                addDisposable(authenticationService.registerStandard(
                    it.email,
                    it.password,
                    getUserTitleFromPosition(it.titlePosition),
                    it.firstName,
                    it.lastName,
                    true
                )
                    .subscribeOn(processScheduler)
                    .observeOn(resultScheduler)
                    .subscribe({ onRegistrationSuccess(view, it.email, it.password) },
                        { error -> onRegistrationError(error, view) }))
            }
            .subscribe())
    }

    /**
     * The stored email is shown only if it passes the email validator, and validateEmail then
     * clears the email error for it; an invalid stored value leaves the field untouched.
     */
    private fun prefillEmail(view: RegistrationScreen) {
        val unVerifiedEmail = emailManager.getEmail()
        if (emailValidator.validate(unVerifiedEmail)) {
            view.setEmail(unVerifiedEmail)
            validateEmail(unVerifiedEmail, view)
        }
    }

    private fun hideErrors(view: RegistrationScreen) {
        view.hideErrorMessage()
        view.clearFieldErrors()
    }


    /**
     * All four validators run into separate values before they are combined, so every invalid
     * field shows its own error. For example, a bad email and a short password both show errors,
     * and showFormError is called once.
     */
    private fun evaluateParameterFields(
        details: UserRegistrationDetails,
        view: RegistrationScreen
    ): Boolean {
        val isEmailValid = validateEmail(details.email, view)
        val isPasswordValid = validatePasswordFormat(details.password, view)
        val isFirstNameValid = validateFirstName(details.firstName, view)
        val isLastNameValid = validateLastName(details.lastName, view)

        val isInfoValid = isEmailValid && isPasswordValid && isFirstNameValid && isLastNameValid
        if (!isInfoValid) view.showFormError()
        return isInfoValid
    }

    /**
     * Reads the consent flag captured in the join event, not the live checkbox stream.
     */
    private fun evaluateAgeChecked(
        details: UserRegistrationDetails,
        view: RegistrationScreen
    ): Boolean {
        val isChecked = details.isAgeChecked
        if (!isChecked) {
            view.showAgeConsentError()
        }
        return isChecked
    }

    /**
     * Uses the same nameValidator as validateLastName, so both names follow identical rules. The
     * result is returned so evaluateParameterFields can combine it.
     */
    private fun validateFirstName(name: String, view: RegistrationScreen): Boolean {
        val isValid = nameValidator.validate(name)
        when (isValid) {
            true -> view.clearFirstNameError()
            false -> view.showFirstNameError()
        }
        return isValid
    }

    private fun validateLastName(name: String, view: RegistrationScreen): Boolean {
        val isValid = nameValidator.validate(name)
        when (isValid) {
            true -> view.clearLastNameError()
            false -> view.showLastNameError()
        }
        return isValid
    }

    private fun onEmailFocusChanged(email: String, view: RegistrationScreen) {
        validateEmail(email, view)
    }

    /**
     * Only emails that pass validation are saved to emailManager, so a half-typed address never
     * replaces a stored valid one that prefillEmail would later reload.
     */
    private fun onEmailTextChanged(email: String) {
        if (emailValidator.validate(email)) {
            emailManager.setEmail(email)
        }
    }

    /**
     * Called both on password focus change and on submit; it clears or shows the format error and
     * returns the result for evaluateParameterFields.
     */
    private fun validatePasswordFormat(password: String, view: RegistrationScreen): Boolean {
        val isValid = passwordValidator.validate(password)
        when (isValid) {
            true -> view.clearPasswordFormatError()
            false -> view.showPasswordFormatError()
        }
        return isValid
    }

    /**
     * Loading is hidden before navigating away to sign-in.
     */
    private fun onSignInClicked(view: RegistrationScreen) {
        view.hideLoading()
        view.navigateToSignIn()
    }

    /**
     * Starting from true, the first click sets false and unmasks, the second sets true and masks
     * again, and so on.
     */
    private fun onClickShowPassword(view: RegistrationScreen) {
        passwordMasked = !passwordMasked
        when (passwordMasked) {
            true -> view.maskPassword()
            false -> view.unmaskPassword()
        }
    }

    /**
     * A null or empty password hides the show-password button; format problems are handled
     * separately by validatePasswordFormat.
     */
    private fun onPasswordTextChanged(password: String?, view: RegistrationScreen) {
        // with makes password the receiver, so isNullOrEmpty applies to it; any non-empty text,
        // even a single character, shows the button.
        with(password) {
            when (!isNullOrEmpty()) {
                true -> view.showShowPasswordButton()
                else -> view.hideShowPasswordButton()
            }
        }
    }

    /**
     * The stored settings go through settingsModelMapper, and only the gender of the mapped model
     * is used here.
     */
    private fun applyUserSettings(
        userSettings: UserSettings,
        view: RegistrationScreen
    ) {
        val settingsModel = settingsModelMapper.map(userSettings)

        applyGenderTitle(
            settingsModel.gender,
            view
        )
    }

    /**
     * The positions line up with getUserTitleFromPosition: MALE gives 0 ("mr"), and FEMALE or any
     * other value gives 1 ("ms").
     */
    private fun applyGenderTitle(gender: Gender, view: RegistrationScreen) {
        when (gender) {
            Gender.MALE -> view.setGenderTitle(0)
            Gender.FEMALE -> view.setGenderTitle(1)
            else -> view.setGenderTitle(1)
        }
    }

    /**
     * Both analytics events fire before the branch. If cryptography is available, a new encrypt
     * cipher and the credentials go to the view. Otherwise result code 11 is tracked, which counts
     * as a bio auth failure in trackResponseCode, and the screen moves on. idlingResource is reset
     * in either case.
     */
    private fun onRegistrationSuccess(
        view: RegistrationScreen,
        username: String,
        password: String
    ) {
        analyticsManager.trackPageView(PageViewAnalyticsModel("registration success"))
        analyticsManager.trackRegistrationComplete()
        if (cryptographyManager.isAvailable()) {
            view.storeEncryptedCredentials(
                cryptographyManager.createEncryptCipher(),
                username,
                password
            )
        } else {
            trackResponseCode(11)
            view.navigateToNext()
        }
        idlingResource.reset()
    }

    /**
     * Saves the email and password under the given cipher, records two analytics events and then
     * navigates. view is nullable here, so nothing navigates if no view is attached.
     */
    fun onCredentialsEncrypted(
        encryptCipher: Cipher,
        email: String,
        password: String
    ) {
        cryptographyManager.saveCredentials(encryptCipher, Credentials(email, password))
        analyticsManager.trackCredentialsEncrypted()
        analyticsManager.trackBioLogin()
        view?.navigateToNext()
    }

    /**
     * Loading is hidden first so that every error branch leaves the screen interactive. The cast
     * requires the error to be an ApiException; any other Throwable makes it throw
     * ClassCastException.
     */
    private fun onRegistrationError(throwable: Throwable, view: RegistrationScreen) {
        view.hideLoading()
        val error = throwable as ApiException

        // HeaderException is checked before errorType, so a header error wins over its type.
        // UNAUTHENTICATED reuses the form error, and every other type shows the unknown error.
        when {
            error is HeaderException -> view.showHeaderError()
            error.errorType == ApiErrorType.NETWORK -> view.showNetworkError()
            error.errorType == ApiErrorType.UNAUTHENTICATED -> view.showFormError()
            else -> {
                view.showUnknownError()
            }
        }
        idlingResource.reset()
    }

    /**
     * Public entry point: records the given code through trackResponseCode, then navigates to the
     * next screen whatever the code is.
     */
    fun onRegistrationCode(resultCode: Int) {
        trackResponseCode(resultCode)
        view?.navigateToNext()
    }

    /**
     * Codes 1, 11 and 12 record a bio auth failure, 10 and 13 record a bio auth error, and any
     * other code records nothing.
     */
    private fun trackResponseCode(resultCode: Int) {
        when (resultCode) {
            1, 11, 12 -> analyticsManager.trackBioAuthFailure()
            10, 13 -> analyticsManager.trackBioAuthError()
        }
    }

    fun onScreenResumed() {
        analyticsManager.trackBioDismissed()
    }

    /**
     * Clears or shows the email error, then returns the result of a second validator call on the
     * same email.
     */
    private fun validateEmail(email: String, view: RegistrationScreen): Boolean {
        when {
            emailValidator.validate(email) -> view.clearEmailError()
            else -> view.showEmailFormatError()
        }
        return emailValidator.validate(email)
    }

    /**
     * Snapshot of the form that the view emits on each join event; titlePosition is mapped to a
     * title by getUserTitleFromPosition.
     */
    data class UserRegistrationDetails(
        val titlePosition: Int,
        val firstName: String,
        val lastName: String,
        val email: String,
        val password: String,
        val isAgeChecked: Boolean
    )

    /**
     * View contract: the Observable methods are consumed in attachView, and the rest are commands
     * the presenter issues.
     */
    interface RegistrationScreen : BasePresenter.PresenterView {

        fun fieldFocusedEvents(): Observable<Any>

        fun passwordTextChanges(): Observable<String>

        fun firstNameChanges(): Observable<String>

        fun lastNameChanges(): Observable<String>

        fun emailTextChanges(): Observable<String>

        fun emailFocusChanges(): Observable<String>

        fun passwordFocusChanges(): Observable<String>

        fun ageConsentChanges(): Observable<Boolean>

        fun userJoinEvents(): Observable<UserRegistrationDetails>

        fun navigateToNext()

        /**
         * Declared with a nullable cipher, although onRegistrationSuccess passes the result of
         * createEncryptCipher.
         */
        fun storeEncryptedCredentials(
            encryptCipher: Cipher?,
            email: String,
            password: String
        )

        fun navigateToSignIn()

        fun maskPassword()

        fun unmaskPassword()

        fun showShowPasswordButton()

        fun hideShowPasswordButton()

        fun showHeaderError()

        fun showNetworkError()

        fun showFormError()

        fun showUnknownError()

        fun showLoading()

        fun hideLoading()

        fun hideErrorMessage()

        fun hideKeyboard()

        fun clearFieldErrors()

        fun clearEmailError()

        fun showEmailFormatError()

        fun                    clearPasswordFormatError()

        fun showPasswordFormatError()

        fun clearFirstNameError()

        fun showFirstNameError()

        fun clearLastNameError()

        fun showLastNameError()

        fun showAgeConsentError()

        fun signInClickEvents(): Observable<Any>

        fun showPasswordEvents(): Observable<Any>

        fun setEmail(email: String)

        /**
         * Takes a list position, using the same numbering as getUserTitleFromPosition.
         */
        fun setGenderTitle(genderTitle: Int)
    }

    /**
     * Maps a list position to a title string: 1 gives "ms", 2 "mrs" and 3 "miss". Position 0 and
     * any unlisted value, such as 7 or -1, fall back to "mr".
     */
    fun getUserTitleFromPosition(position: Int): String =
        when (position) {
            1 -> "ms"
            2 -> "mrs"
            3 -> "miss"
            else -> "mr"
        }
}
