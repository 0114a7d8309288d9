/*
 * Wraps ViewPager so swiping can be turned off: pagingEnabled gates both touch handling and
 * interception, and the caught exceptions from the base pager are treated as unhandled events.
 */
package com.zalmerix.app.ui.productdetail.images

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class DisableablePager(context: Context, attriubtes: AttributeSet?) : androidx.viewpager.widget.ViewPager(context, attriubtes) {

    var pagingEnabled: Boolean = true

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // Short-circuits, so while disabled the base pager never sees the event.
            this.pagingEnabled && super.onTouchEvent(ev)
        } catch (e: IndexOutOfBoundsException) {
            //swallow exception
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            this.pagingEnabled && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            //swallow exception
            false
        }
    }
}
