package com.zalmerix.app.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * True while a screen reader that explores by touch (TalkBack) is on.
 */
fun Context.isTalkbackEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).run { isEnabled && isTouchExplorationEnabled }
