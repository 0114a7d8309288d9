/*
 * Carries out saved-item removals requested on the EventBus and posts each outcome back on the
 * same bus. Once start subscribes, each ResultEvent is checked for connectivity, sent to the
 * repository if it is a RemoveSavedItemEvent, and its success or error is turned into a status
 * through resultFor.
 */
package com.zalmerix.external

import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SavedItemMinimal
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.external.StatusResult.Status
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.TimeUnit

class RemoveSavedItemHandler(
    private val eventBus: EventBus,
    private val ioScheduler: Scheduler,
    private val networkStateObserver: NetworkStateMonitor,
    private val savedItemsRepository: SavedItemsRepository
) : Module {

    /**
     * Each call adds another subscription, so every event would then be handled twice. Posted
     * results are not ResultEvents, so they never come back here.
     */
    fun start() {
        eventBus.observe(ResultEvent::class.java)
            .observeOn(ioScheduler)
            .flatMap { event -> handleEvent(event) }
            .subscribe()
    }

    private fun handleEvent(networkEvent: ResultEvent<*>): ObservableSource<SavedItemMinimal> =
        mapEvents(networkEvent)
            .delay(100L, TimeUnit.MILLISECONDS, ioScheduler)
            .handleResult(networkEvent)

    private fun mapEvents(event: ResultEvent<*>): Single<SavedItemMinimal> = when {
        !networkStateObserver.isConnected() -> Single.error(NoNetworkException)
        event is RemoveSavedItemEvent -> savedItemsRepository.removeSavedItemEntry(event.productCode)
            .toSingleDefault(SavedItemMinimal(ColourCode(""), SizeCode("")))
        else -> Single.never()
    }

    private fun <R, T : ResultEvent<*>> Single<R>.handleResult(event: T): Observable<R> =
        doOnSuccess { onSuccess(event, it) }
            .doOnError { onError(event, it) }
            .onErrorResumeNext { recoverEmpty(it) }
            .toObservable()

    private fun onSuccess(event: ResultEvent<*>, result: Any?) {
        eventBus.post(event.resultFor(Status.Success))
    }

    private fun onError(event: ResultEvent<*>, throwable: Throwable) {
        val failureType = toFailureType(throwable)
        eventBus.post(event.resultFor(Status.Failure(failureType)))
    }

    /**
     * A Single that never emits replaces the error, so the outer flatMap stream stays alive for
     * later events.
     */
    private fun <R> recoverEmpty(throwable: Throwable): SingleSource<R> = Single.never()
}
