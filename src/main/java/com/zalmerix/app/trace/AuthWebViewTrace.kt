package com.zalmerix.app.trace

import android.os.SystemClock
import com.zalmerix.logging.Logger
import javax.inject.Inject

/**
 * Times the load of an account web page: from the fragment's view being created to the page of its
 * URL finishing. Firebase Performance is not available, so the time goes to the app's log.
 */
class AuthWebViewTrace @Inject constructor() {

    private var startTime: Long? = null

    fun startTrace() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Only the first stop after a start is logged; later page finishes find no running trace.
     */
    fun stopTrace() {
        startTime?.let {
            Logger.i("AuthWebViewTrace", "auth web view loaded in ${SystemClock.elapsedRealtime() - it} ms")
        }
        startTime = null
    }
}
