/*
 * Routes every log call through one replaceable LogManager. Each level has several method names,
 * such as d, debug, e, error, logError and logException, and all of them call the short forms d,
 * i, w and e, which pass a Level, an optional Throwable and a message to manager.log. init swaps
 * in a new manager, and addAppenders extends the current one.
 */
package com.zalmerix.logging

import android.content.Context
import com.zalmerix.logging.appender.api.Appender
import com.zalmerix.logging.manager.AppenderLogManager
import com.zalmerix.logging.manager.LogManager

/**
 * The app's log: each line goes through the [LogManager] to every attached [Appender].
 */
object Logger {

    /** Declaration order is severity order: appenders compare ordinals. */
    enum class Level { DEBUG, INFO, WARN, ERROR, FATAL }

    /**
     * Lines logged before init go to this default manager.
     */
    private var manager: LogManager = AppenderLogManager()

    /** A null [logManager] keeps the default one, which hands each line to its appenders. */
    @JvmStatic
    fun init(context: Context, logManager: LogManager?, appenders: List<Appender>) {
        // The current manager is flushed before the field is replaced, since it cannot be reached
        // from here after the swap.
        manager.flush()
        manager = logManager ?: AppenderLogManager()
        // Appenders of the replaced manager are not passed on. Only the list given here is
        // attached by this call.
        manager.attachAppenders(context, appenders)
    }

    /**
     * This attaches to the current manager without flushing or replacing it, and returns whatever
     * set attachAppenders reports.
     */
    @JvmStatic
    fun addAppenders(context: Context, appenders: List<Appender>): Set<String> =
        manager.attachAppenders(context, appenders)

    @JvmStatic
    fun d(tag: String, message: String) = manager.log(tag, Level.DEBUG, null, message)

    @JvmStatic
    fun debug(tag: String, message: String) = d(tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = manager.log(tag, Level.INFO, null, message)

    @JvmStatic
    fun info(tag: String, message: String) = i(tag, message)

    @JvmStatic
    fun logInfo(tag: String, message: String) = i(tag, message)

    @JvmStatic
    fun w(tag: String, message: String) = manager.log(tag, Level.WARN, null, message)

    @JvmStatic
    fun w(tag: String, error: Throwable?, message: String) = manager.log(tag, Level.WARN, error, message)

    @JvmStatic
    fun warn(tag: String, message: String) = w(tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = manager.log(tag, Level.ERROR, null, message)

    /**
     * No message is passed, so the manager's own default is used for it.
     */
    @JvmStatic
    fun e(tag: String, error: Throwable?) = manager.log(tag, Level.ERROR, error)

    @JvmStatic
    fun e(tag: String, error: Throwable?, message: String) = manager.log(tag, Level.ERROR, error, message)

    @JvmStatic
    fun error(tag: String, message: String) = e(tag, message)

    @JvmStatic
    fun error(tag: String, error: Throwable?) = e(tag, error)

    @JvmStatic
    fun error(tag: String, error: Throwable?, message: String) = e(tag, error, message)

    @JvmStatic
    fun logError(tag: String, message: String) = e(tag, message)

    @JvmStatic
    fun logError(tag: String, error: Throwable?) = e(tag, error)

    @JvmStatic
    fun logException(tag: String, error: Throwable?) = e(tag, error)

    @JvmStatic
    fun logException(tag: String, error: Throwable?, message: String) = e(tag, error, message)

    @JvmStatic
    fun log(tag: String, message: String) = i(tag, message)

    /**
     * The level follows the overload, not the name. log(tag, message) is INFO, but log(tag, error,
     * message) is ERROR even when error is null.
     */
    @JvmStatic
    fun log(tag: String, error: Throwable?, message: String) = e(tag, error, message)
}
