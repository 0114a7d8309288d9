package com.zalmerix.external.common

import com.zalmerix.logging.Logger

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/**
 * RxJava2 환경의 UncaughtException 으로 인한 App died Crash 예외처리
 * ErrorHandler 를 장착함으로서 앱 다운 방지
 * */
class RxErrorHandler : Consumer<Throwable> {

    companion object {
        /**
         * Process-wide; replaces any earlier handler.
         */
        fun install() {
            RxJavaPlugins.setErrorHandler(RxErrorHandler())
        }
    }

    /**
     * Only logs; with no handler set, RxJava rethrows undeliverable errors and crashes.
     */
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(t: Throwable) {
        Logger.log("DefaultRxJavaErrorHandler", t, "RxJava FATAL ERROR - caught to avoid crash")
    }
}
