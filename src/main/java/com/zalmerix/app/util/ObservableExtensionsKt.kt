/*
 * Extension operators for RxJava Observables: fixed-window debouncing, merging any number of
 * streams into one, and debug logging of each lifecycle event under a given tag.
 */
package com.zalmerix.app.util

import com.zalmerix.logging.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.debounceShort(): Observable<T> =
        compose { it.debounce(300, TimeUnit.MILLISECONDS) }

/**
 * Uses the same 300 ms window, but the timing runs on the given scheduler instead of RxJava's
 * default computation scheduler.
 */
fun <T> Observable<T>.debounceWithScheduler(scheduler: Scheduler): Observable<T> =
        compose { it.debounce(300L, TimeUnit.MILLISECONDS, scheduler) }

fun <T> Observable<T>.debounceLong(): Observable<T> =
        compose { it.debounce(1000, TimeUnit.MILLISECONDS) }

/**
 * For click streams: a burst of taps gives one click, once 300 ms pass without another.
 */
fun <T> Observable<T>.clickDebounce(): Observable<T> =
        compose { it.debounce(300, TimeUnit.MILLISECONDS) }

/**
 * Folds each source into the running merge, starting from an empty stream; with no arguments the
 * result completes at once, and items interleave as they arrive.
 */
fun <T> mergeAll(vararg observables: Observable<out T>): Observable<T> {
    var mergedObservable = Observable.empty<T>()
    for (observable in observables) {
        mergedObservable = mergedObservable.mergeWith(observable)
    }
    return mergedObservable
}

fun <T> Observable<T>.logLifecycle(className: String): Observable<T> =
    this
        .doOnSubscribe { Logger.d(className, "$className - onSubscribe") }
        .doOnDispose { Logger.d(className, "$className - onDispose") }
        .doOnNext { Logger.d(className, "$className - onNext $it") }
        .doOnComplete { Logger.d(className, "$className - onComplete") }
        .doOnError {error -> Logger.d(className, "$className - onError $error") }
