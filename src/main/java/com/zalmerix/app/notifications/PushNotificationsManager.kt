/*
 * Chooses between the Emarsys provider and a second provider from remote config. It routes
 * sign-in, sign-out, settings toggles, tracking, incoming messages and deep links to whichever
 * provider is active. Push tokens come from SharedPreferences or Firebase and go into a
 * BehaviorSubject as token-plus-authorisation pairs. A single subscription forwards each pair to
 * the current provider on the main scheduler. registerForPush is the entry point: it wires that
 * subscription, runs provider setup, then registers, enables or disables the provider according to
 * login state and the stored push setting.
 */
package com.zalmerix.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.util.HashUtils
import com.zalmerix.logging.Logger
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.user.UserDetailsRepository
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class PushNotificationsManager(
    private val remoteConfigValues: RemoteConfig,
    private val userSettingsManager: UserSettingsManager,
    private val authTokenManager: AuthenticationTokenRepository,
    private val userDetailRepository: UserDetailsRepository,
    private val sharedPreferences: SharedPreferences,
    private val mainScheduler: Scheduler,
    private val emarsysProvider: EmarsysProvider,
    private val responsysProvider: ResponsysNotificationProvider
) {

    private val pushTokenSubject: BehaviorSubject<Pair<String, Boolean>> =
        BehaviorSubject.create()
    private var tokenSubscription: Disposable? = null
    private var userDetailsSubscription: Disposable? = null

    private val pushTokenObservable: Observable<Pair<String, Boolean>>
        get() = pushTokenSubject.observeOn(mainScheduler)

    /**
     * Re-evaluated on every call, including inside the token subscription, so a remote config
     * change redirects later calls. A deep-link stream obtained earlier stays tied to the provider
     * it came from.
     */
    private fun currentProvider(): PushProvider {
        return if (isEmarsysEnabled()) emarsysProvider else responsysProvider
    }

    fun isEmarsysEnabled(): Boolean {
        return remoteConfigValues.isEmarsysEnabled
    }

    fun registerForPush() {
        // Subscribing before setup means a token emitted during setup or enableProvider is
        // forwarded at once. Re-subscribing disposes the old subscription so each pair reaches the
        // provider once, and the BehaviorSubject replays the last pair to the new subscriber.
        subscribeToPushTokens()
        currentProvider().setup { loadStoredToken() }

        if (authTokenManager.isLoggedIn() && isPushAuthorised()) {
            // Disposes any user details request left from an earlier call, so only the latest
            // request leads to registerContact.
            userDetailsSubscription?.run { if (!isDisposed) dispose() }
            userDetailsSubscription = userDetailRepository.getUserDetails()
                .subscribe(
                    { userDetails ->
                        currentProvider().registerContact(userDetails)
                    },
                    { e ->
                        Logger.w(TAG, e, "Error fetching user details from repository")
                    }
                )
        }
        else if (isPushAuthorised()) {
            Logger.i(TAG, "Enabling notifications provider because push is authorised")
            currentProvider().enableProvider()
        }
        else {
            Logger.i(TAG, "Disabling notifications provider because push is not authorised")
            currentProvider().disableProvider()
        }
    }

    fun onSignIn() {
        Logger.i(TAG, "Handling sign in")
        // Sign-in and sign-out do nothing while push is off, so the provider's contact stays as it
        // was.
        if (!isPushAuthorised()) {
            return
        }
        registerForPush()
    }

    fun onSignOut() {
        Logger.i(TAG, "Handling sign out")
        if (!isPushAuthorised()) {
            return
        }
        currentProvider().unregisterContact()
    }

    fun setPushEnabled(enabled: Boolean) {
        Logger.i(TAG, "Toggling push notification to: $enabled")

        val homeData = userSettingsManager.getUserSettings()
        userSettingsManager.setUserSettings(homeData)
        userSettingsManager.persist()
        userSettingsManager.sync()

        userSettingsManager.setPushNotificationsEnabled(enabled)
        userSettingsManager.notifySettingsChanged()
        // Turning push on reruns the full registration, which reads the flag just set through
        // isPushAuthorised. Turning it off only asks the current provider to disable.
        if (enabled) {
            registerForPush()
        } else {
            currentProvider().disableProvider()
        }
    }

    fun markPermissionPrompted() {
        val homeData = userSettingsManager.getUserSettings()
        userSettingsManager.setUserSettings(homeData)
        userSettingsManager.setPermissionPrompted(true)
        userSettingsManager.notifySettingsChanged()
    }

    fun isPushAuthorised(): Boolean {
        return userSettingsManager.getUserSettings().isPushNotificationsEnabled
    }

    fun trackOpenApp() {
        currentProvider().trackEvent("open_app")
    }

    fun trackOpenNewIn() {
        currentProvider().trackEvent("open_new_in")
    }

    fun trackOpenBag() {
        currentProvider().trackEvent("open_bag")
    }

    fun trackOpenWishlist() {
        currentProvider().trackEvent("open_wishlist")
    }

    fun trackOpenPdp() {
        currentProvider().trackEvent("open_pdp")
    }

    fun trackOpenExplore() {
        currentProvider().trackEvent("open_explore")
    }

    fun trackOpenMe() {
        currentProvider().trackEvent("open_me")
    }

    fun trackAddToWishlist() {
        currentProvider().trackEvent("add_to_wishlist")
    }

    fun trackAddToBag() {
        currentProvider().trackEvent("add_to_bag")
    }

    fun trackOrderConfirmation() {
        currentProvider().trackEvent("open_order_confirmation")
    }

    fun createNotificationChannel(context: Context) {

        val description = context.getString(R.string.notification_channel_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // Uses the fixed channel id 900 at high importance. Android keeps one channel per id, so
        // calling this on every service creation does not add duplicates.
        val channel = NotificationChannel("900", description, importance)

        // Register the channel with the system
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun subscribeToPushTokens() {
        tokenSubscription?.run { if (!isDisposed) dispose() }
        tokenSubscription = pushTokenObservable
            .doOnNext { (first, second) ->
                currentProvider().onPushTokenReceived(first, second)
            }
            .doOnError { e ->
                Logger.w(TAG, e, "Error while observing push token updates")
            }
            .subscribe()
    }

    private fun loadStoredToken() {
        // A cached token is emitted without being stored again. Firebase is asked only when no
        // token is cached, and its result goes through onNewPushToken so the next call finds it
        // cached.
        val token = sharedPreferences.getString(CUSTOM_FIREBASE_TOKEN_KEY, null)
        if (token != null) {
            emitPushToken(token)
        } else {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val fcmToken = task.result
                        Logger.i(
                            TAG,
                            "Push token obtained by requesting Firebase sdk: ${HashUtils.redact(
                                fcmToken
                            )}"
                        )
                        onNewPushToken(fcmToken)
                    } else {
                        Logger.e(TAG, "Unable to obtain push token by requesting Firebase sdk")
                    }
                }
        }
    }

    /**
     * Called for Firebase token refreshes and fresh fetches. Storing first means a later
     * loadStoredToken returns this token rather than the older one.
     */
    fun onNewPushToken(pushToken: String) {
        storePushToken(pushToken)
        emitPushToken(pushToken)
    }

    private fun storePushToken(pushToken: String) {
        val editor = sharedPreferences.edit()
        editor.putString(CUSTOM_FIREBASE_TOKEN_KEY, pushToken)
        editor.apply()
    }

    private fun emitPushToken(pushToken: String) {
        // The authorisation flag is captured at emission time, so a replayed pair carries the
        // setting from when the token arrived. For example, a pair emitted while push was off is
        // replayed as false after push is turned on. The provider gets true only once setup's
        // token callback emits the token again.
        pushTokenSubject.onNext(Pair(pushToken, isPushAuthorised()))
    }

    fun handleMessage(context: Context, remoteMessage: RemoteMessage): Boolean {
        return currentProvider().handleMessage(context, remoteMessage)
    }

    /**
     * Nullable because PushProvider defaults to null. The stream comes from whichever provider is
     * current at call time.
     */
    fun observeDeepLinks(): Observable<Pair<String, String>>? {
        return currentProvider().observeDeepLinks()
    }

    companion object {
        private const val TAG = "PushNotificationsManager"
        private const val CUSTOM_FIREBASE_TOKEN_KEY = "firebase_token"
    }
}
