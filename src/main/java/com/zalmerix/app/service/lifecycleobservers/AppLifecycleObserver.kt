/*
 * Fans Android lifecycle events out to a fixed list of subscribers and logs them. As a
 * LifecycleObserver it forwards ON_START and ON_STOP of whatever lifecycle it observes as
 * foreground and background calls. As activity callbacks it passes each activity event to every
 * subscriber in list order. For each activity that is a FragmentActivity it also registers itself
 * for that activity's fragment events, which are only logged and never forwarded.
 */
package com.zalmerix.app.service.lifecycleobservers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalmerix.logging.Logger

class AppLifecycleObserver(
    private val subscribers: List<LifecycleSubscriber>
) : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Invoked by the lifecycle library through the annotation, not from this class; the log entry
     * is written before any subscriber runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        Logger.log(
            "AppLifecycleObserver",
            "App in background"
        )
        subscribers.forEach { it.onAppBackgrounded2() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        Logger.log(
            "AppLifecycleObserver",
            "App in foreground"
        )
        subscribers.forEach { it.onAppForegrounded2() }
    }

    /**
     * Passing true makes the registration recursive, so fragments nested in other fragments are
     * logged too; activities created before this observer was registered never get fragment
     * logging.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logLifecycleEvent(activity, "Activity created")
        subscribers.forEach { it.onActivityCreated2(activity, savedInstanceState) }
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, true)
        }
    }

    /**
     * Started, stopped and save-state events are forwarded without being logged.
     */
    override fun onActivityStarted(activity: Activity) {
        subscribers.forEach { it.onActivityStarted2(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        logLifecycleEvent(activity, "Activity resumed")
        subscribers.forEach { it.onActivityResumed2(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        logLifecycleEvent(activity, "Activity paused")
        subscribers.forEach { it.onActivityPaused2(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        subscribers.forEach { it.onActivityStopped2(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        subscribers.forEach { it.onActivitySaveInstanceState2(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        logLifecycleEvent(activity, "Activity destroyed")
        subscribers.forEach { it.onActivityDestroyed2(activity) }
    }

    override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        logLifecycleEvent(fragment, "Fragment created")
    }

    override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, v: View, savedInstanceState: Bundle?) {
        logLifecycleEvent(fragment, "Fragment view created")
    }

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        logLifecycleEvent(fragment, "Fragment resumed")
    }

    override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
        logLifecycleEvent(fragment, "Fragment paused")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        logLifecycleEvent(fragment, "Fragment destroyed")
    }

    /**
     * One method per forwarded event, called on each subscriber in the order of the list; fragment
     * events have no counterpart, and an implementer must supply all nine methods even when it
     * ignores most.
     */
    interface LifecycleSubscriber {

        fun onAppBackgrounded2()

        fun onAppForegrounded2()

        fun onActivityCreated2(activity: Activity, savedInstanceState: Bundle?)

        fun onActivityStarted2(activity: Activity)

        fun onActivityResumed2(activity: Activity)

        fun onActivityPaused2(activity: Activity)

        fun onActivityStopped2(activity: Activity)

        fun onActivitySaveInstanceState2(activity: Activity, outState: Bundle)

        fun onActivityDestroyed2(activity: Activity)
    }

    /**
     * Tags each entry with the component's runtime simple class name, so the tag names the
     * concrete activity or fragment.
     */
    private fun logLifecycleEvent(component: Any, event: String) {
        Logger.log(component.javaClass.simpleName, event)
    }
}
