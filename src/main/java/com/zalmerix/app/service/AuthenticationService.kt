/*
 * Coordinates the session lifecycle across the token, bag, saved-items and settings repositories.
 * Every sign-in or registration path first passes the new token through processSignIn, which
 * stores it and refreshes the bag, then syncs or fetches saved items for the current appSite.
 * Saved-items failures are swallowed so they never fail the login itself. Sign-out deletes tokens,
 * clears local saved-item state and registers a fresh anonymous user. Every path reads
 * userSettings.appSite with !!, so it must already be set before any of them runs.
 */
package com.zalmerix.app.service

import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.domain.data.register.Token
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.authentication.UserType
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository
import com.zalmerix.external.repository.authentication.register.RegisterRepository
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.logging.Logger
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Service for logging into, logging out of, and registering sessions.
 */
class AuthenticationService(
    private val registerRepository: RegisterRepository,
    private val nativeBagRepository: NativeBagRepository,
    private val savedItemsRepository: SavedItemsRepository,
    private val settingsRepository: SettingsStore,
    private val authenticationRepository: AuthenticationRepository,
    private val authTokenRepository: AuthenticationTokenRepository,
    private val ioScheduler: Scheduler
) {

    /**
     * Registers a new user
     */
    fun registerStandard(
        email: String,
        password: String,
        title: String,
        firstName: String,
        lastName: String,
        over18: Boolean
    ): Completable {
        // Nothing happens until the returned Completable is subscribed; the map stores the token
        // before the saved-items step, so that step runs under the new session.
        Logger.i(TAG, "Registration request loading...")
        return registerRepository
            .registerStandard(email, password, title, firstName, lastName, over18)
            .map { json ->
                processSignIn(json.token, UserType.STANDARD)
                json
            }
            .flatMapCompletable {
                // If appSite is null, the !! throws inside flatMapCompletable and the error
                // reaches the subscriber as the Completable's error.
                val appSite = settingsRepository.userSettings.appSite!!
                // onErrorComplete lets registration complete even when the saved-items sync fails.
                savedItemsRepository.syncSavedItems(appSite).onErrorComplete()
            }
            .doOnComplete { Logger.i(TAG, "Registration request completed") }
            .doOnError { error ->
                if (error is ApiException && !error.isIOError()) {
                    // Only ApiExceptions that are not IO errors are logged; every error still
                    // propagates to the subscriber.
                    Logger.e(TAG, error)
                }
            }
    }

    /**
     * Registers an anonymous user
     */
    fun registerAnonymously(): Completable {
        Logger.i(TAG, "Register anonymous user request loading...")
        return registerRepository
            .registerAnon()
            .map { json ->
                processSignIn(json.token, UserType.ANON)
                json
            }
            .flatMapCompletable {
                val appSite = settingsRepository.userSettings.appSite!!
                // An anonymous user fetches saved items instead of syncing them; toCompletable
                // discards the fetched value.
                savedItemsRepository.getSavedItems(appSite).toCompletable().onErrorComplete()
            }
            .doOnComplete { Logger.i(TAG, "Register anonymous user request complete") }
            .doOnError { error ->
                if (error is ApiException && !error.isIOError()) {
                    Logger.e(TAG, error)
                }
            }
    }

    suspend fun registerAnonMVVM() {
        // Suspend variant built on Result: a failure is only logged, and the function returns
        // normally in both branches.
        when (val result = registerRepository.registerAnonMVVM()) {
            is Result.Success -> {
                processSignIn(result.body.token, UserType.ANON)
                val appSite = settingsRepository.userSettings.appSite!!
                // The saved-items result is not used here.
                savedItemsRepository.getSavedItemsMVVM(appSite)
            }
            is Result.Failure -> {
                Logger.e(TAG, result.body, "Failed to register Anon")
            }
        }
    }

    /**
     * Signs in as a user of type STANDARD.
     */
    fun signIn(username: String, password: String): Single<MergeBag> {
        Logger.i(TAG, "Sign in request loading...")
        return authenticationRepository.signInStandard(username, password)
            .map { json ->
                processSignIn(json.token, UserType.STANDARD)
                json
            }
            .flatMap { json ->
                val appSite = settingsRepository.userSettings.appSite!!
                // toSingleDefault(json) re-emits the sign-in response after the sync, so the next
                // map can read its sync status; sync errors are swallowed.
                savedItemsRepository.syncSavedItems(appSite).onErrorComplete().toSingleDefault(json)
            }
            .map { json ->
                Logger.i(TAG, "Sign in request success. syncStatus=${json.sync.status}")
                // Only the exact string "success" maps to SUCCESS; any other status, such as
                // "Success" or "partial", gives ERROR.
                when (json.sync.status) {
                    "success" -> MergeBag.SUCCESS
                    else -> MergeBag.ERROR
                }
            }
            .doOnError { throwable ->
                if (throwable is ApiException &&
                    (throwable.httpStatus == 400 || throwable.httpStatus == 429)
                ) {
                    // Only HTTP 400 and 429 are logged; every error, logged or not, still reaches
                    // the subscriber.
                    Logger.e(TAG, throwable)
                }
            }
    }

    /**
     * Signs out of the user's session.
     */
    fun signOut(): Completable =
        when {
            // When not logged in, sign-out completes at once without calling the repository or
            // handleSignOut, so any stored token stays.
            !authTokenRepository.isLoggedIn() -> Completable.complete()
            else -> {
                // onErrorComplete comes before doOnComplete, so the local cleanup in handleSignOut
                // runs even when the remote sign-out fails.
                authenticationRepository
                    .signOut()
                    .onErrorComplete()
                    .doOnComplete { handleSignOut() }
            }
        }

    /**
     * Restores the user's session.
     * (If there is no auth token, a new ANON user is registered)
     */
    fun restoreSession() {
        when {
            // Without a token, anonymous registration starts fire-and-forget with its errors
            // swallowed, and this call returns before it finishes.
            !hasAuthToken() -> registerAnonymously().onErrorComplete().subscribe()
            else -> {
                // With a token, the bag is refreshed and saved items are synced or fetched,
                // depending on isLoggedIn.
                nativeBagRepository.getBagContents().subscribe({ }, { error ->
                    Logger.e(TAG, error)
                })
                syncSavedItems()
            }
        }
    }

    /**
     * Checks only whether any token exists; restoreSession uses it to decide whether to register,
     * and syncSavedItems then uses isLoggedIn to choose between syncing and fetching.
     */
    fun hasAuthToken() = authTokenRepository.getAuthToken() != null

    /**
     * Checks if the user is logged in.
     */
    fun isLoggedIn() = authTokenRepository.isLoggedIn()

    fun getIdToken(): String? = authTokenRepository.getIDToken()

    /**
     * Sets up the app for a logged in user
     * @param token Authentication token
     * @param userType User type
     */
    private fun processSignIn(token: Token, userType: UserType) {
        // The expiry is derived by passing the current time in millis to the token's
        // expireTimestamp.
        authTokenRepository.storeToken(
            token,
            userType,
            expiryTime = token.expireTimestamp(System.currentTimeMillis())
        )
        // The bag fetch is subscribed here, apart from the caller's chain; its errors are only
        // logged.
        nativeBagRepository.getBagContents().subscribe({ } , { error ->
            Logger.e(TAG, error)
        })
    }

    private fun syncSavedItems() {
        when {
            isLoggedIn() -> {
                val appSite = settingsRepository.userSettings.appSite!!
                // observeOn moves only the empty callbacks; the empty error handler swallows
                // failures.
                savedItemsRepository.syncSavedItems(appSite)
                    .observeOn(ioScheduler)
                    .subscribe({}, {})
            }
            else -> {
                val appSite = settingsRepository.userSettings.appSite!!
                savedItemsRepository.getSavedItems(appSite)
                    .observeOn(ioScheduler)
                    .subscribe({}, {})
            }
        }
    }

    /**
     * Clears the user's session, reverting to ANON user
     */
    private fun handleSignOut() {
        // Tokens are deleted first, and anonymous registration comes last, so the new anonymous
        // token stored by processSignIn is the only one left.
        authTokenRepository.deleteTokens()
        nativeBagRepository.resetBagCount()
        savedItemsRepository.clearSavedItemsId()
        val appSite = settingsRepository.userSettings.appSite!!
        savedItemsRepository.trackSavedItems(appSite)

        // subscribeOn runs the registration on ioScheduler; its failures are ignored.
        registerAnonymously()
            .subscribeOn(ioScheduler)
            .subscribe({}, {})
    }

    companion object {
        private const val TAG = "AuthenticationService"
    }
}
