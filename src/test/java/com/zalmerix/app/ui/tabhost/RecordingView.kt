package com.zalmerix.app.ui.tabhost

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy

/**
 * A presenter's view for tests: each stream the presenter asks for is a subject the test pushes
 * into, every other call is recorded by name with its arguments, on whatever thread it comes, and
 * answers with the value given for its name, if any.
 */
class RecordingView<V>(type: Class<V>, private val answers: Map<String, Any> = emptyMap()) {
    val calls: MutableList<Pair<String, List<Any?>>> = java.util.concurrent.CopyOnWriteArrayList()
    private val streams = mutableMapOf<String, PublishSubject<Any>>()

    @Suppress("UNCHECKED_CAST")
    val view: V = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        when {
            Observable::class.java.isAssignableFrom(method.returnType) -> stream(method.name)
            method.declaringClass == Any::class.java -> if (method.name == "hashCode") 0 else method.name
            else -> answers[method.name].also { calls += method.name to args.orEmpty().toList() }
        }
    } as V

    fun stream(name: String): PublishSubject<Any> = streams.getOrPut(name) { PublishSubject.create() }

    fun called(name: String) = calls.filter { it.first == name }.map { it.second }

    /** The calls of that name, once there is one (repositories answer on the io scheduler). */
    fun await(name: String): List<List<Any?>> {
        val end = System.currentTimeMillis() + 5000
        while (called(name).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        return called(name)
    }
}

/** The app's remote config (its defaults file) and user settings over the test environment. */
fun ShopApiEnvironment.remoteConfig() = RemoteConfigImpl(
    FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(R.xml.remote_config_defaults) },
    userSettingsManager()
)

fun ShopApiEnvironment.userSettingsManager() = UserSettingsManager(settings, LocaleProviderImpl())
