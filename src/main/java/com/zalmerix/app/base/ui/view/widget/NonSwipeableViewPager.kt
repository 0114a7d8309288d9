/*
 * ViewPager whose touch swiping is off unless swipeEnabled is set.
 */
package com.zalmerix.app.base.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Starts false; while false both touch hooks return false, so the pager never consumes
     * gestures or steals them from children.
     */
    var swipeEnabled = false

    override fun onTouchEvent(event: MotionEvent) = when {
        swipeEnabled -> super.onTouchEvent(event)
        else -> false
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = if (swipeEnabled) super.onInterceptTouchEvent(event) else false

}
