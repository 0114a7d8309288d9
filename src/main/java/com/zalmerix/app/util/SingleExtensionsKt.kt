/*
 * Adds debug logging to an RxJava Single for subscribe, dispose, the success value and any error,
 * with each message tagged and prefixed by the given class name.
 */
package com.zalmerix.app.util

import com.zalmerix.logging.Logger
import io.reactivex.Single

fun <T> Single<T>.logLifecycle(className: String): Single<T> =
        this
                .doOnSubscribe { Logger.d(className, "$className - onSubscribe") }
                .doOnDispose { Logger.d(className, "$className - onDispose") }
                .doOnSuccess { Logger.d(className, "$className - onSuccess $it") }
                .doOnError { error -> Logger.d(className, "$className - onError $error") }
