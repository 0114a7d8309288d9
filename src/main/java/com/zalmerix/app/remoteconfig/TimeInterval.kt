package com.zalmerix.app.remoteconfig

import java.util.concurrent.TimeUnit

/**
 * A length of time in the given unit.
 */
data class TimeInterval(val value: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(value)
}
