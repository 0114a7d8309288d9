/*
 * Maps any value to Unit, discarding it, for RxJava map chains.
 */
package com.jakewharton.a.a

import io.reactivex.functions.Function

internal object d : Function<Any, Unit> {
    override fun apply(o: Any) { a(o) }

    fun a(o: Any?) { /* No-op. */ }
}
