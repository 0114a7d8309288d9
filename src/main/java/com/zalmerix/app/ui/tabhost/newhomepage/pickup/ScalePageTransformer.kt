/*
 * Scales each pager page down as it moves away from an offset equal to the pager's left padding
 * divided by its content width, never below 80%.
 */
package com.zalmerix.app.ui.tabhost.newhomepage.pickup

import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer(private val viewPager: ViewPager) : ViewPager.PageTransformer {

    val minScale = 0.8f

    override fun transformPage(page: View, position: Float) {
        val pageWidth = viewPager.measuredWidth - viewPager.paddingLeft - viewPager.paddingRight
        val pageWidthTimesPosition = (viewPager.paddingLeft.toFloat()) / pageWidth
        val pageNum = pageWidthTimesPosition

        if (pageNum > 1) {
            return
        }

        // With padding 100 and content width 800 the offset is 0.125, so a page at position 0.125
        // gets scale 1 and one at 1.125 gets 0.8.
        val scaleFactor = minScale.coerceAtLeast(1 - Math.abs(position - pageNum))
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
    }

}
