/*
 * Sends log lines whose Level ordinal is at or above INFO's to Crashlytics as log entries. ERROR
 * and FATAL lines also record an exception, and a RuntimeException wraps the message when no
 * throwable is given.
 */
package com.zalmerix.logging.appender

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalmerix.logging.Logger.Level
import com.zalmerix.logging.appender.api.Appender
import com.zalmerix.logging.util.LogUtils

class FirebaseAppender : Appender {
    override val tag = "FirebaseAppender"
    val level = Level.INFO

    override fun initialize(context: Context) {
    }

    override fun log(type: Level, e: Throwable?, vararg logs: String) {
        if (type.ordinal < level.ordinal) return
        // The throwable's message, when present, is joined as the last word: logs "a" and "b" with
        // message "boom" give "a b boom".
        val message = e?.message?.let {
            LogUtils.join(*logs, it)
        } ?: LogUtils.join(*logs)

        FirebaseCrashlytics.getInstance().log(message)

        if (type != Level.FATAL && type != Level.ERROR) return

        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } else {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException(message))
        }
    }

    override fun release() {
    }

    companion object
}
