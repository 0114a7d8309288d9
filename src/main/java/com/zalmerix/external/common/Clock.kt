package com.zalmerix.external.common

/**
 * {@link System#currentTimeMillis() System.currentTimeMillis() } 래퍼 인터페이스.
 * 즉, 현재 시간(millis)를 제공한다.
 */
interface Clock {
    /**
     * Current time in milliseconds, same units as System.currentTimeMillis().
     */
    fun currentTime(): Long
}
