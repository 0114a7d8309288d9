/*
 * Fans each log call out to appenders kept by tag: attachAppenders initialises and adds them,
 * flush releases and drops them all, and all three lock this instance so logging never sees the
 * map mid-change.
 */
package com.zalmerix.logging.manager

import android.content.Context
import com.zalmerix.logging.Logger.Level
import com.zalmerix.logging.appender.api.Appender

/**
 * The default [LogManager]: hands every line to each attached appender, one appender a tag.
 */
class AppenderLogManager : LogManager {

    private val appenders = mutableMapOf<String, Appender>()

    @Synchronized
    override fun flush() {
        appenders.values.forEach { it.release() }
        appenders.clear()
    }

    @Synchronized
    override fun log(tag: String, type: Level, e: Throwable?, vararg logs: String) {
        appenders.values.forEach { it.log(type, e, tag, *logs) }
    }

    @Synchronized
    override fun attachAppenders(context: Context, appenders: List<Appender>): Set<String> {
        // A tag already attached is skipped before initialize runs, so the appender attached first
        // keeps its tag.
        appenders.filter { it.tag !in this.appenders }.forEach {
            it.initialize(context)
            this.appenders[it.tag] = it
        }
        return this.appenders.keys.toSet()
    }
}
