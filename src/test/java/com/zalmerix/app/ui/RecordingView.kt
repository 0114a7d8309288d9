package com.zalmerix.app.ui

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A screen for a presenter under test: every event stream is a subject the test drives, every
 * other call is recorded with its arguments, on whatever thread it comes, and answers with the
 * value given for its name, if any.
 */
class RecordingView<V : Any>(type: Class<V>, private val answers: Map<String, Any> = emptyMap()) {
    val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
    private val events = HashMap<String, PublishSubject<Any>>()

    @Suppress("UNCHECKED_CAST")
    val view: V = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when {
            method.declaringClass == Any::class.java -> when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> type.simpleName
            }
            Observable::class.java.isAssignableFrom(method.returnType) -> stream(method.name)
            else -> answers[method.name].also { calls += method.name to (args?.toList() ?: emptyList()) }
        }
    } as V

    @Synchronized
    fun stream(name: String): PublishSubject<Any> = events.getOrPut(name) { PublishSubject.create() }

    /** Pushes into a stream that the presenter has asked for. */
    @Synchronized
    fun emit(stream: String, value: Any) = events.getValue(stream).onNext(value)

    fun names() = calls.map { it.first }

    fun called(name: String) = calls.filter { it.first == name }.map { it.second }

    fun args(name: String) = called(name).last()

    /** Waits up to five seconds for a call that a request answered on another thread: all such calls. */
    fun awaitAll(name: String): List<List<Any?>> {
        val deadline = System.currentTimeMillis() + 5000
        while (called(name).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return called(name)
    }

    /** The arguments of the last such call, once there is one. */
    fun await(name: String): List<Any?> = awaitAll(name).last()
}
