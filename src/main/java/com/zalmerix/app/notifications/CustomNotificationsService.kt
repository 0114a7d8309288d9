/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to the injected
 * PushNotificationsManager. Service creation registers the notification channel, a refreshed token
 * is passed on to be stored and forwarded, and an incoming message is offered to the active
 * provider.
 */
package com.zalmerix.app.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.util.HashUtils
import com.zalmerix.logging.Logger
import javax.inject.Inject

@SuppressWarnings("MemberNameEqualsClassName")
class CustomNotificationsService : FirebaseMessagingService() {

    @Inject
    lateinit var pushNotificationsManager: PushNotificationsManager

    override fun onCreate() {
        super.onCreate()
        (applicationContext as NewLookApplication).appComponent.inject(this)
        pushNotificationsManager.createNotificationChannel(this)
        Logger.w(TAG, "onCreate - Emarsys Enabled? ${pushNotificationsManager.isEmarsysEnabled()}")
    }

    override fun onNewToken(newtoken: String) {
        super.onNewToken(newtoken)
        Logger.w(TAG, "Firebase new token: ${HashUtils.redact(newtoken)}")
        pushNotificationsManager.onNewPushToken(newtoken)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The result is only logged, and nothing else is done here with a message that no provider
        // accepts.
        val handled = pushNotificationsManager.handleMessage(this, remoteMessage)
        Logger.w(TAG, "Firebase message received. Handled? $handled")
    }

    companion object {
        private const val TAG = "CustomNotificationsService"
    }
}
