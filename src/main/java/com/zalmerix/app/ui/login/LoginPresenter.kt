/*
 * Drives a sign-in screen. On attach it wires the view's event streams (text, focus and clicks)
 * into validation feedback, email persistence and a password sign-in request. It then picks
 * biometric or password login from what the cryptography manager reports. Both sign-in paths end
 * in handleMergeBagResult, which either completes login or parks the result in loginState and asks
 * the view to encrypt the credentials first; the public onBio* methods carry that flow on. Each
 * sign-in increments the network idling resource, and completeLogin or the error handlers
 * decrement it.
 */
package com.zalmerix.app.ui.login

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.analytics.SignInModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.biometric.Credentials as CipherCredentials
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.contact.ContactInfo
import com.zalmerix.domain.validation.ValidationRule
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.validators.PasswordValidator
import com.zalmerix.domain.data.login.HeaderException
import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.domain.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher

class LoginPresenter(private val analyticsManager: AnalyticsManager,
                     private val authenticationService: AuthenticationService,
                     private val emailManager: ContactInfo,
                     private val cryptographyManager: CryptographyManager,
                     emailValidator: EmailValidator,
                     passwordValidator: PasswordValidator,
                     private val networkIdlingResource: IdlingResourceHolder,
                     private val pushNotificationsManager: PushNotificationsManager,
                     private val ioScheduler: Scheduler, private val resultsScheduler: Scheduler)
  : BasePresenter<LoginPresenter.LoginScreen>() {

  /**
   * The constructor takes concrete validator types; they are cast once to ValidationRule<String>
   * so every check below is a plain validate(String).
   */
  private val passwordValidator = passwordValidator as ValidationRule<String>
  private val emailValidator = emailValidator as ValidationRule<String>

  override fun attachView(view: LoginPresenter.LoginScreen) {
    super.attachView(view)

    trackEvent("sign in")

    // replay(1).autoConnect(1) shares one upstream subscription among all bindings and hands each
    // later subscriber the latest text, which the focus bindings read with take(1); the connection
    // disposable is registered so it is released with the rest.
    val passwordChanges = view.onPasswordChanged().replay(1).autoConnect(1) { addDisposable(it) }
    val emailChanges = view.onEmailTextChanged().replay(1).autoConnect(1) { addDisposable(it) }

    // Prefill happens only when the stored email passes validation; otherwise the field is left as
    // the view created it.
    if (emailValidator.validate(emailManager.email)) {
      val savedEmail = emailManager.email
      view.fillEmail(savedEmail)
      view.showEmailValid()
    }

    bindFocusJoinHint(view)
    bindEmailSaving(emailChanges)
    bindJoinNavigation(view)
    bindEmailFocus(view, emailChanges)
    bindPasswordVisibility(view)
    bindPasswordFocus(view, passwordChanges)
    bindForgotPassword(view, emailChanges)
    bindSignIn(view, emailChanges, passwordChanges)

    // Runs after every binding is in place, so a biometric prompt shown by applyLoginState is
    // never ahead of the streams that react to the screen.
    selectLoginType()
  }

  /**
   * Available and enrolled gives BIO_LOGIN, unavailable gives REGULAR_LOGIN_FALLBACK, and
   * available but not enrolled gives REGULAR_LOGIN, the only type for which handleMergeBagResult
   * offers to store credentials.
   */
  private fun selectLoginType() {
    if (cryptographyManager.isAvailable() && cryptographyManager.isEnrolled()) {
      loginState.loginType = LoginType.BIO_LOGIN
    } else if (!cryptographyManager.isAvailable()) {
      loginState.loginType = LoginType.REGULAR_LOGIN_FALLBACK
    } else {
      loginState.loginType = LoginType.REGULAR_LOGIN
    }

    applyLoginState()
  }

  /**
   * The viewState chosen here is the close animation later passed to showLoginSuccess; the
   * biometric branch also builds a decrypt cipher for the prompt shown with the stored user id.
   */
  private fun applyLoginState() {
    when (loginState.loginType) {
      LoginType.REGULAR_LOGIN, LoginType.REGULAR_LOGIN_FALLBACK -> {
        view?.showRegularLogin()
        loginState.viewState = LoginView.CloseAnimationType.DEFAULT
      }
      LoginType.BIO_LOGIN -> {
        view?.showBioLogin()
        loginState.viewState = LoginView.CloseAnimationType.FADE_OUT
        val cipher = cryptographyManager.createDecryptCipher()
        view?.showBioCredentialPrompt(cipher, cryptographyManager.getUserId())
      }
    }
  }

  private fun trackEvent(screen: String) {
    val model = PageViewAnalyticsModel()
    model.pageName = screen
    analyticsManager.trackPageView(model)
  }

  private fun bindPasswordVisibility(view: LoginPresenter.LoginScreen) {
    // getAndSet(!get()) flips the flag and returns the old value: starting from false, the first
    // tap unmasks, the second masks.
    val passwordVisible = AtomicBoolean(false)
    val passwordToggleDisposable = view.showPasswordEvents().doOnNext { _ ->
      val wasPasswordVisible = passwordVisible.getAndSet(!passwordVisible.get())

      if (wasPasswordVisible) view.maskPassword() else view.unmaskPassword()
    }.subscribe()
    addDisposable(passwordToggleDisposable)
  }

  private fun bindJoinNavigation(view: LoginPresenter.LoginScreen) {
    val joinClickDisposable = view.joinEvents().doOnNext { view.navigateToJoinPage() }.subscribe()
    addDisposable(joinClickDisposable)
  }

  private fun bindForgotPassword(view: LoginPresenter.LoginScreen, emailChanges: Observable<String>) {
    // Forgot-password clicks are listened to only after emailChanges has emitted at least one
    // value.
    val forgotPasswordDisposable = emailChanges.flatMap {
      view.forgotPasswordEvents().doOnNext {
        view.openForgotPasswordScreen()
      }
    }.subscribe()
    addDisposable(forgotPasswordDisposable)
  }

  /**
   * switchMap ties each click stream to the newest email/password pair, so a click always
   * validates and sends the current text; a new pair also disposes the previous inner stream.
   */
  fun bindSignIn(view: LoginPresenter.LoginScreen, emailChanges: Observable<String>, passwordChanges: Observable<String>) {
    val signInDisposable = getEmailWithPasswordObservable(view, emailChanges, passwordChanges)
      .switchMap { credentials ->
        view.signInRequestEvents()
          .doOnNext {
            view.removeFieldFocus()
            view.hideEmailPasswordValidationError()

            // Both errors can show at once; the filter below repeats the checks so an invalid
            // click stops here and starts no request.
            if (!passwordValidator.validate(credentials.password)) view.showPasswordInvalid()
            if (!emailValidator.validate(credentials.email)) view.showEmailInvalid()
          }
          .filter { _ -> emailValidator.validate(credentials.email) && passwordValidator.validate(credentials.password) }
          .doOnNext {
            // Balanced by the decrement in handleLoginError on failure, or in completeLogin on
            // success, which may come later after the encryption prompt.
            networkIdlingResource.increment()
            view.showLoading()
          }
          .switchMap {
            // onErrorResumeNext turns a failure into MergeBag.ERROR so the click stream survives
            // for the next attempt; nothing downstream reads that value.
            authenticationService.signIn(credentials.email, credentials.password)
              .subscribeOn(ioScheduler)
              .observeOn(resultsScheduler)
              .doOnSuccess { mergeBag -> handleMergeBagResult(mergeBag, credentials.email, credentials.password) }
              .doOnError { error -> handleLoginError(error, view) }

              //the error is already handled above, emit MergeBag.ERROR so the stream stays subscribed
              .onErrorResumeNext { _: Throwable -> Single.just(MergeBag.ERROR) }
              .toObservable()
          }
      }
      .subscribe()

    addDisposable(signInDisposable)
  }

  private fun getEmailWithPasswordObservable(view: LoginPresenter.LoginScreen, emailChanges: Observable<String>,
                                             passwordChanges: Observable<String>): Observable<Credentials> {
    // combineLatest emits only once both fields have emitted, then on every change of either, so
    // clicks before that point are ignored.
    return Observable.combineLatest(emailChanges,
      passwordChanges
        //update the visibility of the password masking toggle view
        .doOnNext { password ->
          if (password.isEmpty()) {
            view.hidePasswordMaskingOption()
          } else {
            view.showPasswordMaskingOption()
          }
        },
      BiFunction { email: String, password: String -> Credentials(email, password) })
  }

  private fun bindPasswordFocus(view: LoginPresenter.LoginScreen, passwordChanges: Observable<String>) {
    // Each focus change reads the latest password once: losing focus with a rejected value shows
    // invalid, while gaining focus always shows valid, clearing the error while the user edits.
    val passwordFocusDisposable = view.onPasswordFocusChanged().switchMap { isFocused ->
      passwordChanges.take(1).doOnNext { password ->

        if (!passwordValidator.validate(password) && !isFocused) {
          view.showPasswordInvalid()
        } else {
          view.showPasswordValid()
        }
      }
    }.subscribe()
    addDisposable(passwordFocusDisposable)

  }

  private fun bindEmailFocus(view: LoginPresenter.LoginScreen, emailChanges: Observable<String>) {
    // Same rule as the password: invalid only on focus loss with a rejected email, valid on any
    // focus gain.
    val emailFocusDisposable = view.onEmailFocusChanged().switchMap { isFocused ->
      emailChanges
        .take(1)
        .doOnNext { email ->
          if (!emailValidator.validate(email) && !isFocused) {
            view.showEmailInvalid()
          } else {
            view.showEmailValid()
          }
        }
    }.subscribe()
    addDisposable(emailFocusDisposable)

  }

  private fun bindFocusJoinHint(view: LoginPresenter.LoginScreen) {
    //When either field gets focus, hide the error message and show the navigation to join
    val joinHintDisposable = view.onPasswordFocusChanged()
      .mergeWith(view.onEmailFocusChanged())
      .filter { isFocused -> isFocused }
      .doOnNext {
        view.hideErrorMessage()
        view.showNavigationToJoin()
      }
      .subscribe()

    addDisposable(joinHintDisposable)
  }

  private fun bindEmailSaving(emailChanges: Observable<String>) {
    // Each valid value overwrites the stored email; invalid intermediate text keeps the last valid
    // one stored.
    val emailChangesDisposable = emailChanges
      .filter { email -> emailValidator.validate(email) }
      .doOnNext { email -> emailManager.email = email }
      .subscribe()

    addDisposable(emailChangesDisposable)
  }

  /**
   * Biometric sign-in with decrypted credentials: the regular layout is shown in a signing-in
   * state, and failures go to handleBioAuthLoginError, which can drop the stored credentials.
   */
  private fun signInWithCredentials(email: String, password: String) {
    networkIdlingResource.increment()
    view?.showRegularLogin()
    view?.showBioSigningIn()

    val disposable = authenticationService.signIn(email, password)
      .subscribeOn(ioScheduler)
      .observeOn(resultsScheduler)
      .doOnSuccess { mergeBag ->
        handleMergeBagResult(
            mergeBag, email,
            password)
      }
      .doOnError { error -> handleBioAuthLoginError(email, password, error) }

      //the error is already handled above, emit MergeBag.ERROR instead of failing
      .onErrorResumeNext { _: Throwable -> Single.just(MergeBag.ERROR) }
      .toObservable()
      .subscribe()

    addDisposable(disposable)
  }

  fun onBioAuthResult(resultCode: Int) {
    trackBioError(resultCode)

    // Finishes login only when handleMergeBagResult parked a result while waiting for encryption;
    // otherwise the call only records the code.
    loginState.mergeBag?.let { completeLogin(it) }
  }

  fun onBioCancelled() {
    analyticsManager.trackBioDismissed()
  }

  fun onBioCipherReady(cipher: Cipher) {
    // When no credentials can be read, the flow stops silently and no request starts.
    val credentials = cryptographyManager.readCredentials(cipher) ?: return

    signInWithCredentials(credentials.email, credentials.password)
  }

  fun onBioCredentialsEncrypted(cipher: Cipher, email: String, password: String) {
    analyticsManager.trackBioCredentialsEncrypted()

    // Stores the encrypted pair, then completes the login that handleMergeBagResult deferred.
    cryptographyManager.saveCredentials(cipher, CipherCredentials(email, password))

    loginState.mergeBag?.let { completeLogin(it) }
  }

  fun onBioUnavailable() {
    analyticsManager.trackBioDismissed()
  }

  fun onBioAuthFailed(code: Int) {
    trackBioError(code)

    // In BIO_LOGIN, codes 10 or 5 keep the biometric mode and offer a retry; any other code, or
    // another mode, falls back to REGULAR_LOGIN with the stored user id and an empty password
    // prefilled.
    when {
      loginState.loginType == LoginType.BIO_LOGIN &&
          (code == 10 || code == 5) -> view?.showBioRetry()
      else -> {
        view?.promptForCredentials(cryptographyManager.getUserId(), "")

        loginState.loginType = LoginType.REGULAR_LOGIN

        applyLoginState()
      }
    }
  }

  private fun trackBioError(resultCode: Int) {
    // Codes 10 and 13 count as errors and 1, 11 and 12 as failures; any other code is not tracked.
    when (resultCode) {
      10, 13 -> analyticsManager.trackBioAuthError()
      1, 11, 12 -> analyticsManager.trackBioAuthFailure()
    }
  }

  private fun trackLoginMode() {
    // A fallback caused by missing hardware is recorded through trackBioError(11), so it counts as
    // a failure.
    if (loginState.loginType == LoginType.REGULAR_LOGIN_FALLBACK && !cryptographyManager.isAvailable()) {
      trackBioError(11)
    } else if (loginState.loginType == LoginType.BIO_LOGIN) {
      analyticsManager.trackBioLogin()
    }
  }

  /**
   * Common end of both paths; the decrement closes the request counted when sign-in started.
   */
  private fun completeLogin(mergeBag: MergeBag) {
    pushNotificationsManager.onSignIn()
    trackEvent("sign in success")
    analyticsManager.trackSignInSuccess()
    trackLoginMode()
    view?.showLoginSuccess(mergeBag, loginState.viewState)
    view?.hideProgress()
    networkIdlingResource.decrement()
  }

  private fun handleMergeBagResult(mergeBag: MergeBag, email: String, password: String) {
    // Only REGULAR_LOGIN with an email different from the stored user id defers completion: for
    // example, stored "a@x" and sign-in as "b@x" parks the result and prompts encryption, while
    // BIO_LOGIN, the fallback, or the same user complete at once.
    when {
      (loginState.loginType == LoginType.REGULAR_LOGIN) && cryptographyManager.getUserId() != email -> {
        loginState.mergeBag = mergeBag
        val cipher = cryptographyManager.createEncryptCipher()
        view?.promptEncryptCredentials(cipher, email, password)
      }
      else -> completeLogin(mergeBag)
    }
  }

  /**
   * ApiException splits into header, network and other cases; any other Throwable shows the
   * generic error.
   */
  private fun handleLoginError(error: Throwable, view: LoginPresenter.LoginScreen) {
    view.hideProgress()
    when (error) {
      is ApiException -> when {
        error is HeaderException -> {
          view.showHeaderErrorDialog()
          view.showHeaderError()
        }
        error.isNetworkError() -> view.showNetworkError()
        else -> view.showGenericError()
      }
      else -> view.showGenericError()
    }

    networkIdlingResource.decrement()
  }

  /**
   * A HeaderException on the biometric path clears the stored credentials and reopens the form
   * with them and an invalid-password mark; other errors use the regular handling. Either way the
   * mode becomes REGULAR_LOGIN and the layout is reapplied.
   */
  private fun handleBioAuthLoginError(email: String, password: String, error: Throwable) {
    if (error is HeaderException) {
      cryptographyManager.clear()
      view?.promptForCredentials(email, password)
      view?.showPasswordInvalid()
      networkIdlingResource.decrement()
    } else {
      view?.let { handleLoginError(error, it) }
    }

    loginState.loginType = LoginType.REGULAR_LOGIN

    applyLoginState()

    view?.clearErrorState()
  }

  fun trackSignInStandard() {
    analyticsManager.trackSignInStandard(SignInModel())
  }

  /**
   * Streams the presenter subscribes to in attachView, plus the display commands it issues in
   * response.
   */
  interface LoginScreen : BasePresenter.PresenterView {
    fun onPasswordChanged(): Observable<String>
    fun onEmailTextChanged(): Observable<String>
    fun showPasswordEvents(): Observable<Any>
    fun maskPassword()
    fun unmaskPassword()
    fun joinEvents(): Observable<Any>
    fun navigateToJoinPage()
    fun showLoading()
    fun signInRequestEvents(): Observable<Any>
    fun forgotPasswordEvents(): Observable<Any>
    fun openForgotPasswordScreen()
    fun onEmailFocusChanged() : Observable<Boolean>
    fun onPasswordFocusChanged() : Observable<Boolean>
    fun showBioLogin()
    fun showRegularLogin()
    fun showBioRetry()
    fun hideEmailPasswordValidationError()
    fun showHeaderError()
    fun showPasswordMaskingOption()
    fun hidePasswordMaskingOption()
    fun showHeaderErrorDialog()
    fun showNavigationToJoin()
    fun showPasswordInvalid()
    fun showPasswordValid()
    fun showNetworkError()
    fun showEmailInvalid()
    fun showGenericError()
    fun hideErrorMessage()
    fun removeFieldFocus()
    fun showEmailValid()
    fun hideProgress()
    fun showBioSigningIn()
    fun clearErrorState()
    fun fillEmail(email: String)
    fun showLoginSuccess(bag: MergeBag, closeAnimation: LoginView.CloseAnimationType)
    fun promptForCredentials(email: String?, password: String?)
    fun showBioCredentialPrompt(cipher: Cipher?, email: String?)
    fun promptEncryptCredentials(cipher: Cipher?, email: String, password: String)
  }

  /**
   * Latest email/password pair from combineLatest, kept separate from the biometric
   * CipherCredentials that are saved encrypted.
   */
  private class Credentials(val email: String, val password: String)

  /**
   * One mutable instance per presenter: loginType picks the branches, viewState the close
   * animation, and mergeBag holds a result awaiting credential encryption.
   */
  private class LoginState(var loginType: LoginType) {
    var viewState: LoginView.CloseAnimationType = LoginView.CloseAnimationType.DEFAULT
    var mergeBag: MergeBag? = null
  }

  /**
   * REGULAR_LOGIN_FALLBACK looks like REGULAR_LOGIN on screen but never triggers credential
   * storage and is tracked differently.
   */
  private enum class LoginType {
    REGULAR_LOGIN,
    REGULAR_LOGIN_FALLBACK,
    BIO_LOGIN
  }

  /**
   * Starts as REGULAR_LOGIN; attachView overwrites it through selectLoginType.
   */
  private val loginState = LoginState(LoginType.REGULAR_LOGIN)
}
