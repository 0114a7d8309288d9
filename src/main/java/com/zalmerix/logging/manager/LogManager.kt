/*
 * Contract for passing tagged, leveled log lines on to appenders; attachAppenders takes a Context
 * with the appender list and returns a Set of strings.
 */
package com.zalmerix.logging.manager

import android.content.Context
import com.zalmerix.logging.Logger.Level
import com.zalmerix.logging.appender.api.Appender

interface LogManager {

    fun flush()

    fun log(tag: String, type: Level, e: Throwable?, vararg logs: String)

    fun attachAppenders(context: Context, appenders: List<Appender>): Set<String>
}
