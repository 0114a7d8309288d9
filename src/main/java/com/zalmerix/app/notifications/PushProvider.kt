/*
 * Defines the operations PushNotificationsManager calls on the active push provider, from setup
 * and contact registration through token delivery, event tracking and message handling.
 */
package com.zalmerix.app.notifications

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.domain.data.user.UserDetails
import io.reactivex.Observable
import java.security.NoSuchAlgorithmException

interface PushProvider {

    @Throws(NoSuchAlgorithmException::class)
    fun registerContact(userDetails: UserDetails)
    fun unregisterContact()
    fun enableProvider()
    fun disableProvider()
    fun onPushTokenReceived(pushToken: String, isPushAuthorised: Boolean)
    fun trackEvent(eventTag: String)
    fun handleMessage(context: Context, remoteMessage: RemoteMessage): Boolean
    /**
     * Providers without deep links can rely on this null default and need not override it.
     */
    fun observeDeepLinks(): Observable<Pair<String, String>>? = null
    fun setup(getPushTokenAsync: () -> Unit)
}
