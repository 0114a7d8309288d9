/*
 * Emits eventType on subject whenever the host view populates an accessibility event while
 * AccessibilityUtils reports accessibility enabled; the default handling then still runs.
 */
package com.zalmerix.app.base.ui.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.zalmerix.app.util.AccessibilityUtils
import io.reactivex.subjects.PublishSubject

class AccessibilityEventNotifier(val eventType: Int) : View.AccessibilityDelegate() {
    val subject = PublishSubject.create<Int>()

    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        host?.let {
            if (AccessibilityUtils.isAccessibilityEnabled(host.context)) {
                subject.onNext(eventType)
            }
        }
        super.onPopulateAccessibilityEvent(host, event)
    }
}
