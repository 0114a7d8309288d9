/*
 * Wraps RxJava's shared IO, Android main-thread and computation schedulers in one class, so that
 * callers obtain schedulers through injection.
 */
package com.zalmerix.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider {
    fun getIoScheduler(): Scheduler {
        return Schedulers.io()
    }

    fun getMainThreadScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    fun getComputationScheduler(): Scheduler {
        return Schedulers.computation()
    }
}
