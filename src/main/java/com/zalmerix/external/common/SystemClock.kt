/*
 * Supplies the current wall-clock time in milliseconds as a Clock.
 */
package com.zalmerix.external.common

class SystemClock : Clock {
    override fun currentTime(): Long = System.currentTimeMillis()
}
