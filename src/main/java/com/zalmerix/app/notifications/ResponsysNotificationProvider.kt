/*
 * Adapts an EvdeNorManager to the PushProvider interface. Construction declares three preferences.
 * registerContact hashes the user's email into a user id, registers it and then enables the
 * provider. Enabling and disabling record a permission status and a timestamp inside the manager's
 * preferences, which is the only state these methods share. handleMessage passes on only the
 * messages the manager recognises.
 */
package com.zalmerix.app.notifications

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.app.util.HashUtils
import com.zalmerix.domain.data.user.UserDetails
import com.zalmerix.logging.Logger
import com.evdenor.manager.EvdeNorManager
import com.evdenor.manager.preferences.EvdeNorPreference
import java.security.NoSuchAlgorithmException

class ResponsysNotificationProvider(
    private val evdeNor: EvdeNorManager
) : PushProvider {

    /**
     * Runs once per construction, so the three preferences are declared before enableProvider or
     * disableProvider writes to them.
     */
    init {
        // SDK logging setup and declaration of the opt in/out preferences
        EvdeNorManager.setLogLevel(2)
        EvdeNorManager.setLoggingEnabled(false)

        evdeNor.declarePreference(
            "PUSH_PERMISSION_STATUS", "The user's opt in/out status",
            EvdeNorPreference.Type.STRING
        )
        evdeNor.declarePreference(
            "PUSH_OPT_IN_DATE", "The user's Opt In date, as an epoc timestamp",
            EvdeNorPreference.Type.NUMBER
        )
        evdeNor.declarePreference(
            "PUSH_OPT_OUT_DATE", "The user's Opt Out date, as an epoc timestamp",
            EvdeNorPreference.Type.NUMBER
        )
    }

    override fun setup(getPushTokenAsync: () -> Unit) {
        // getPushTokenAsync is never invoked; registration is left entirely to registerApp.
        evdeNor.registerApp(false)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun registerContact(userDetails: UserDetails) {
        val email = userDetails.email
        // A null email returns early: no user id is registered and the provider stays in its
        // current state.
        if (email == null) {
            Logger.w(TAG, "Register contact failed because user email is null")
            return
        }

        // The hashed email is the user id; the log line below shows only its redacted form.
        val userId = HashUtils.hashEmailAddress(email)
        evdeNor.registerUserId(userId)
        Logger.i(TAG, "Enabling notifications because user logged in and push is authorised. User Id: ${HashUtils.redact(userId)}")
        enableProvider()
    }

    override fun unregisterContact() {
        Logger.i(TAG, "Unregistering the contact")
        evdeNor.unregisterUserId()
    }

    override fun enableProvider() {
        Logger.i(TAG, "Enabling notifications provider")
        val permission: EvdeNorPreference? = evdeNor.getPreference("PUSH_PERMISSION_STATUS")
        // Writes only when the status is missing or not "I", so repeated calls keep the first
        // opt-in timestamp; millis divided by 1000 gives whole seconds, e.g. 5432 ms becomes 5.
        if (permission == null || permission.value != "I") {
            evdeNor.setPreference("PUSH_PERMISSION_STATUS", "I")
            evdeNor.setPreference("PUSH_OPT_IN_DATE", System.currentTimeMillis() / 1000)
        }
    }

    override fun disableProvider() {
        Logger.i(TAG, "Disabling notifications provider")
        val permission: EvdeNorPreference? = evdeNor.getPreference("PUSH_PERMISSION_STATUS")
        // Mirrors enableProvider: "O" goes with the opt-out timestamp, and a second call with "O"
        // already stored changes nothing.
        if (permission == null || permission.value != "O") {
            evdeNor.setPreference("PUSH_PERMISSION_STATUS", "O")
            evdeNor.setPreference("PUSH_OPT_OUT_DATE", System.currentTimeMillis() / 1000)
        }
    }

    override fun handleMessage(context: Context, remoteMessage: RemoteMessage): Boolean {
        Logger.i(TAG, "Handling notification message")
        var messageHandled = false

        // Returns false for messages the manager does not recognise, telling the caller they were
        // left unhandled.
        val isResponsysPush = evdeNor.isResponsysPush(remoteMessage)
        if (isResponsysPush) {
            evdeNor.handleMessage(remoteMessage)
            messageHandled = true
        }

        return messageHandled
    }

    override fun trackEvent(eventTag: String) {
        evdeNor.trackEvent(eventTag)
    }

    override fun onPushTokenReceived(pushToken: String, enabled: Boolean) {
        // Intentionally empty
    }

    companion object {
        private const val TAG = "ResponsysProvider"
    }
}
