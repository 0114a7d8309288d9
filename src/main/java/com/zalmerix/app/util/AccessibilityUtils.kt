/*
 * Gives helpers for accessibility and haptics that read the system AccessibilityManager each time
 * they are called. setupForAccessibility registers lifecycle callbacks on one FragmentManager.
 * When a fragment resumes, its view is exposed and the views of the manager's other fragments are
 * hidden. When a fragment's view is destroyed, one remaining resumed fragment is exposed again.
 */
package com.zalmerix.app.util

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object AccessibilityUtils {

    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

    /**
     * Screen readers speak the message; without an accessibility service nothing is sent.
     */
    @JvmStatic
    fun sendAccessibilityAnnouncement(context: Context, message: String) {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (manager.isEnabled) {
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(message)
            manager.sendAccessibilityEvent(event)
        }
    }

    @JvmStatic
    fun setHapticEnabled(view: View, enabled: Boolean) {
        view.isHapticFeedbackEnabled = enabled
    }

    @JvmStatic
    fun performHaptic(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    /**
     * While a fragment of this manager is on screen, the views of the manager's other fragments
     * are hidden from screen readers, so that they read the top fragment only.
     */
    @JvmStatic
    fun setupForAccessibility(fragmentManager: FragmentManager, context: Context?) {
        // Passing false limits the callbacks to this manager's own fragments, not fragments in
        // child managers.
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // The service is checked at every resume, so a screen reader turned on later takes
                // effect at the next resume. A null context disables the hiding entirely.
                if (context == null || !isAccessibilityEnabled(context)) return
                fm.fragments.forEach { other ->
                    other.view?.importantForAccessibility = if (other === f) {
                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                    } else {
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    }
                }
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                // This takes the last resumed fragment in the manager's order other than f. For
                // example, with [A, B] where A is resumed, destroying B's view exposes A. It runs
                // whether or not accessibility is on, and fragments hidden earlier stay hidden.
                fm.fragments.lastOrNull { it !== f && it.isResumed }?.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }, false)
    }
}
