/*
 * Spinner that passes only accessibility-focus events to the standard event setup; other event
 * types are left without the spinner's own details.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatSpinner

class SilentAccessibilitySpinner : AppCompatSpinner {

    constructor(context: Context, attSet: AttributeSet) : super(context, attSet)

    // Only accessibility focus events are passed on; all others are left silent
    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            super.onInitializeAccessibilityEvent(event)
        }
    }

}
