/*
 * Delivers posted events to subscribers filtered by class; a PublishSubject hands each subscriber
 * only events posted after it subscribed.
 */
package com.zalmerix.external

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EventBus {
    private val subject: PublishSubject<Event> = PublishSubject.create()

    fun post(testEvent: Event) = subject.onNext(testEvent)

    fun <EVENT : Event> observe(
        eventType: Class<EVENT>
    ): Observable<EVENT> = subject.ofType(eventType)
}
