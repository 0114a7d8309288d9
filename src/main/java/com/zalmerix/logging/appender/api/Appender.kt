/*
 * Contract a log sink implements: a tag, Context setup, leveled logging with an optional
 * throwable, and release.
 */
package com.zalmerix.logging.appender.api

import android.content.Context
import com.zalmerix.logging.Logger.Level

interface Appender {
    val tag: String

    fun initialize(context: Context)

    fun log(type: Level, e: Throwable?, vararg logs: String)

    fun release()
}
