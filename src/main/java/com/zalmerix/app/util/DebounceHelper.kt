/*
 * Delays an Observable's items, emitting one only after 300 ms pass with no newer item.
 */
package com.zalmerix.app.util

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class DebounceHelper {

    companion object Default {
        fun <T> debounceShort(upstream: Observable<T>): Observable<T> {
            return upstream.debounce(300, TimeUnit.MILLISECONDS)
        }
    }
}
