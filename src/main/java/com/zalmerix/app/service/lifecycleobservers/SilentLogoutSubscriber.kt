/*
 * Forces a sign-out when a server-side marker changes while the app is in the foreground. On
 * foreground it listens to one Firestore document holding a timestamp and a version. A server
 * snapshot with either value greater than the pair kept in shared preferences signs the user out
 * on the IO scheduler, then on the main scheduler stores the new pair and calls
 * TabHostActivity.launchWithLoginState. With nothing stored yet, the first pair is only recorded;
 * the listener is removed on background, and the activity callbacks do nothing.
 */
package com.zalmerix.app.service.lifecycleobservers

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.logging.Logger
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class SilentLogoutSubscriber(
    val context: Context,
    private val firestore: FirebaseFirestore,
    private val authenticationService: AuthenticationService,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler)
    : AppLifecycleObserver.LifecycleSubscriber {

    /**
     * Holds the last applied timestamp, in whole seconds, and version; both read as 0 before the
     * first save.
     */
    private val preferences = context.getSharedPreferences("javaClass", Context.MODE_PRIVATE)

    private var listenerRegistration: ListenerRegistration? = null

    private var subscription: Disposable? = null

    private fun readVersion(): Long = preferences.getLong(Companion.STORE_VERSION_KEY, 0)

    private fun readTimestamp(): Timestamp =
            Timestamp(preferences.getLong(Companion.STORE_TIMESTAMP_KEY, 0), 0)

    /**
     * True before any pair has been stored, since both default to 0; a saved pair of zeros reads
     * the same way.
     */
    private fun hasNoStoredState() = readTimestamp().seconds == 0L && readVersion() == 0L

    override fun onAppBackgrounded2() {
        listenerRegistration?.remove()
    }

    override fun onAppForegrounded2() {
        listenForTimestamp(
            handleTimestampRetrieved = { timestamp: Timestamp, version: Long ->
                val storedTimestamp = readTimestamp()
                val storedVersion = readVersion()
                val newTimestamp = timestamp.seconds > storedTimestamp.seconds
                val newVersion = version > storedVersion

                if (newVersion || newTimestamp) {
                    // A pending sign-out is cancelled so only the latest change is acted on; with
                    // stored (1000 s, version 3), a snapshot of (1000 s, version 4) schedules a
                    // logout while (900 s, version 3) does nothing.
                    subscription?.dispose()
                    subscription = scheduleLogout(timestamp, version)
                }
            }
        ).also {
            // Kept so onAppBackgrounded2 can remove the listener.
            listenerRegistration = it
        }
    }

    private fun listenForTimestamp(handleTimestampRetrieved: (Timestamp, Long) -> Unit)
            : ListenerRegistration =
        firestore
            .document(Companion.SILENT_LOGOUT_STORE_PATH)
            .addSnapshotListener { snapshot, error ->
                onTimestampSnapshot(handleTimestampRetrieved, snapshot, error)
            }

    private fun onTimestampSnapshot(
        handleTimestampRetrieved: (Timestamp, Long) -> Unit,
        documentSnapshot: DocumentSnapshot?,
        error: FirebaseFirestoreException?
    ) {
        // A failed listen delivers a null snapshot and ends here; the error itself is not
        // inspected.
        if (documentSnapshot == null)
            return

        // A missing document has null data and is ignored.
        val data = documentSnapshot.data ?: return

        // Snapshots served from the local cache are ignored
        if (documentSnapshot.metadata.isFromCache)
            return
        // Absent fields or fields of another type make the snapshot ignored; Firestore integer
        // fields arrive as Long.
        val timestamp = data[Companion.STORE_TIMESTAMP_KEY] as? Timestamp
        val version = data[Companion.STORE_VERSION_KEY] as? Long

        if (timestamp == null || version == null)
            return

        handleTimestampRetrieved(timestamp, version)
    }

    private fun scheduleLogout(timestamp: Timestamp, version: Long): Disposable? {
        if (hasNoStoredState()) {
            saveTimestampAndVersion(timestamp, version)
            return null
        }
        // Read before sign-out starts, so it reports the login state the user had.
        val wasLoggedIn = authenticationService.isLoggedIn()
        return authenticationService
            .signOut()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ performSilentLogout(timestamp, version, wasLoggedIn) }, { error ->
                Logger.log("SilentLogoutLifecycleSubscriber",
                    "Silent logout failed: ${error.message}")
            })
    }

    private fun performSilentLogout(timestamp: Timestamp, version: Long, wasLoggedIn: Boolean) {
        // Stored first so the same pair does not count as newer on later snapshots.
        saveTimestampAndVersion(timestamp, version)
        Logger.log("SilentLogoutLifecycleSubscriber",
            "Silent logout performed. User was logged in: $wasLoggedIn")
        TabHostActivity.launchWithLoginState(context, wasLoggedIn)
    }

    /**
     * apply() writes asynchronously; only the timestamp's seconds are kept, so a change of less
     * than a second never counts as newer.
     */
    private fun saveTimestampAndVersion(timestamp: Timestamp, version: Long) =
        preferences.edit().apply {
            putLong(Companion.STORE_TIMESTAMP_KEY, timestamp.seconds)
            putLong(Companion.STORE_VERSION_KEY, version)
            apply()
        }

    override fun onActivityCreated2(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted2(activity: Activity) {

    }

    override fun onActivityResumed2(activity: Activity) {

    }

    override fun onActivityPaused2(activity: Activity) {

    }

    override fun onActivityStopped2(activity: Activity) {

    }

    override fun onActivitySaveInstanceState2(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed2(activity: Activity) {

    }

    private companion object {
        private const val STORE_TIMESTAMP_KEY = "timestamp"
        private const val STORE_VERSION_KEY = "version"
        private const val SILENT_LOGOUT_STORE_PATH = "silentLogout/android/"
    }
}
