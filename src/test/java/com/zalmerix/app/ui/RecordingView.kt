package com.zalmerix.app.ui

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A screen for a presenter under test: every event stream is a subject the test drives, every
 * other call is recorded with its arguments.
 */
class RecordingView<V : Any>(type: Class<V>) {
    val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
    private val events = HashMap<String, PublishSubject<Any>>()

    @Suppress("UNCHECKED_CAST")
    val view: V = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when {
            method.declaringClass == Any::class.java -> if (method.name == "equals") proxy === args[0] else 0
            method.returnType == Observable::class.java -> events.getOrPut(method.name) { PublishSubject.create() }
            else -> { calls += method.name to (args?.toList() ?: emptyList()); null }
        }
    } as V

    fun emit(stream: String, value: Any) = events.getValue(stream).onNext(value)

    fun names() = calls.map { it.first }

    fun args(name: String) = calls.last { it.first == name }.second

    /** Waits up to five seconds for a call that a request answered on another thread. */
    fun await(name: String): List<Any?> {
        val deadline = System.currentTimeMillis() + 5000
        while (calls.none { it.first == name } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return args(name)
    }
}
