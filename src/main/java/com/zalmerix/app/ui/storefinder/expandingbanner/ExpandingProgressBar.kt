/*
 * A CardView that fades itself in and out over 200 ms and draws a growing circle on top of its
 * normal content. Drawing is delegated to an ExpandingProgressDrawer, which gets its colours at
 * construction, bounds from onLayout and progress from setProgress. The isHiding flag is set by
 * the hide animation's listener and stops hideProgress from starting a second fade while one is
 * running.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.cardview.widget.CardView
import com.zalmerix.app.util.AnimationListenerAdapter
import com.tigerspike.newlook.R

class ExpandingProgressBar(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    private var progressDrawer: ExpandingProgressDrawer? = ExpandingProgressDrawer(this)
    private var isHiding: Boolean = false

    private val hideAnimation: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
    private val showAnimation: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)

    init {
        progressDrawer?.setColors(resources.getColor(R.color.warm_grey_two), resources.getColor(R.color.warm_grey_six))
    }

    /**
     * Clears isHiding, so a hide still marked as running does not block the next hideProgress.
     */
    fun showProgress() {
        showAnimation.duration = 200
        startAnimation(showAnimation)
        visibility = View.VISIBLE
        isHiding = false
    }

    fun setProgress(progress: Float) {
        progressDrawer?.setProgress(progress)
        // Schedules a redraw, so draw hands the new progress to the drawer.
        invalidate()
    }

    fun hideProgress() {
        if (visibility == View.VISIBLE && !isHiding) {
            hideAnimation.duration = 200
            hideAnimation.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationStart(animation: Animation) {
                    isHiding = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isHiding = false
                }
            })
            startAnimation(hideAnimation)
            visibility = View.GONE
        }
    }

    override fun draw(canvas: Canvas) {
        // The card paints first and the circle is drawn over it.
        super.draw(canvas)

        progressDrawer?.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // These are the card's coordinates within its parent; the drawer takes its circle width
        // from them.
        progressDrawer?.setBounds(left, top, right, bottom)
    }
}
