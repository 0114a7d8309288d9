/*
 * Adapts the Emarsys SDK to the PushProvider contract. setup configures the SDK and registers this
 * object as the handler for in-app and push events. It also keeps the token callback that
 * enableProvider later invokes. The push token comes back through onPushTokenReceived and is
 * handed to the SDK only when push is authorised. Every contact registration starts from a cleared
 * contact. DeepLink events become pairs on a subject that callers read on the main scheduler.
 */
package com.zalmerix.app.notifications

import android.app.Application
import android.content.Context
import com.emarsys.Emarsys
import com.emarsys.config.EmarsysConfig
import com.emarsys.mobileengage.api.event.EventHandler
import com.emarsys.service.EmarsysMessagingServiceUtils
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.app.util.HashUtils
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.user.UserDetails
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class EmarsysProvider(
    private val application: Application,
    private val mainScheduler: Scheduler
) : EventHandler, PushProvider {

    /**
     * Set only by setup, so enableProvider, and the registerContact callback path that calls it,
     * throw UninitializedPropertyAccessException if setup has not run first.
     */
    private lateinit var getPushTokenAsync: () -> Unit
    /**
     * A PublishSubject keeps no history, so a deep link emitted before anyone subscribes through
     * observeDeepLinks is not delivered later.
     */
    private val deepLinkSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    override fun observeDeepLinks(): Observable<Pair<String, String>> {
        return deepLinkSubject.observeOn(mainScheduler)
    }
    override fun setup(getPushTokenAsync: () -> Unit) {
        val config = EmarsysConfig.Builder()
            .application(application)
            .mobileEngageApplicationCode(APPLICATION_CODE)
            .predictMerchantId(MERCHANT_ID)
            .contactFieldId(CONTACT_FILED_ID)
            .build()
        Emarsys.setup(config)

        Emarsys.inApp.setEventHandler(this)
        Emarsys.push.setNotificationEventHandler(this)

        this.getPushTokenAsync = getPushTokenAsync
        Logger.i(TAG, "Finished setup")
    }

    override fun registerContact(userDetails: UserDetails) {
        val customerID = userDetails.customerId
        if (customerID == null) {
            Logger.e(TAG, "Register contact failed because user customer id is null")
        } else {
            // Setting the contact inside the clear callback orders the two SDK calls. A clear
            // error is only logged, and setContact still runs.
            Emarsys.clearContact { error ->
                Logger.i(
                    TAG,
                    "Contact cleared before registering. Error? $error"
                )
                Emarsys.setContact(customerID) { setErr ->
                    Logger.i(
                        TAG,
                        "Contact set with Customer Id: ${HashUtils.redact(
                            customerID
                        )}. Error? $setErr"
                    )
                                            Logger.i(
                            TAG,
                            "Enabling notifications provider because user logged in and push is authorised"
                        )
                    // Runs whatever error setContact reported, so a logged-in user with push
                    // authorised still has the token requested.
                    enableProvider()
                }
            }
        }
    }

    override fun unregisterContact() {
        Logger.i(TAG, "Unregistering the contact")
        Emarsys.clearContact { error ->
            Logger.i(
                TAG,
                "Contact cleared during unregistering. Error? $error"
            )
        }
    }

    override fun enableProvider() {
        // Invokes the callback given to setup, which produces a token that returns to this
        // provider through onPushTokenReceived.
        getPushTokenAsync.invoke()
    }

    override fun disableProvider() {
        Logger.i(TAG, "Disabling notifications provider")
        // Errors are only logged, and a null throwable passed to the callback counts as success.
        Emarsys.push.clearPushToken(::logClearPushTokenError)
    }

    private fun enableNotifications(token: String) {
        Logger.i(
            TAG,
            "Enabling notifications provider with token: ${HashUtils.redact(
                token
            )}"
        )
        Emarsys.push.setPushToken(token, ::logSetPushTokenError)
    }

    private fun logSetPushTokenError(e: Throwable?) {
        if (e != null) Logger.e(TAG, e, "Setting push token error")
    }

    private fun logClearPushTokenError(e: Throwable?) {
        if (e != null) Logger.e(TAG, e, "Clearing push token error")
    }

    override fun onPushTokenReceived(pushToken: String, isPushAuthorised: Boolean) {
        Logger.i(
            TAG,
            "Push token has been received - Is Push Authorised? $isPushAuthorised"
        )
        // When authorisation is false the token is dropped here, and the SDK keeps whatever token
        // it already had; clearing it is left to disableProvider.
        if (isPushAuthorised) {
            enableNotifications(pushToken)
        }
    }

    override fun handleMessage(context: Context, remoteMessage: RemoteMessage): Boolean {
        Logger.i(TAG, "Handling notification message")
        // Only payloads that the SDK recognises as its own are handed to it. Returning false tells
        // the caller the message was not consumed.
        return if (EmarsysMessagingServiceUtils.isMobileEngageMessage(remoteMessage.data)) {
            EmarsysMessagingServiceUtils.handleMessage(
                context,
                remoteMessage
            )
        } else {
            false
        }
    }

    override fun trackEvent(eventTag: String) {
        Emarsys.trackCustomEvent(eventTag, null) { err ->
            if (err != null) Logger.e(
                TAG,
                err,
                "Error while tracking event with tag $eventTag"
            )
        }
    }

    override fun handleEvent(context: Context, eventName: String, payload: JSONObject?) {
        Logger.i(
            TAG,
            "Handling event $eventName with payload: $payload"
        )
        when (eventName) {
            "DeepLink" -> {
                // Only a DeepLink event whose payload has a url is emitted, paired with an empty
                // second value. Other event names are ignored.
                val url = payload?.getString("url")
                if (url != null) {
                    deepLinkSubject.onNext(Pair(url, ""))
                }
            }
        }
    }

    companion object {
        private const val APPLICATION_CODE = "YOUR_APPLICATION_CODE"
        private const val MERCHANT_ID = "YOUR_MERCHANT_ID"
        private const val CONTACT_FILED_ID = 6805
        private const val TAG = "EmarsysProvider"
    }
}
