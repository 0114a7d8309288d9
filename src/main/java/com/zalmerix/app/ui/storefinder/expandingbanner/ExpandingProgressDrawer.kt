/*
 * Paints a background colour and then a circle whose radius scales with a progress value onto the
 * canvas it is given. ExpandingProgressBar supplies colours, bounds and progress through the
 * setters and calls draw from its own draw pass. The drawer keeps that state between frames and
 * reuses one Paint.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

class ExpandingProgressDrawer(private val parent: View) {
    private val paint: Paint = Paint()
    private val bounds: Rect = Rect()
    private var progress: Float = 0f
    private var circleColor: Int = 0
    private var backgroundColor: Int = Color.TRANSPARENT

    fun setProgress(progress: Float) {
        this.progress = progress
    }

    fun setColors(circleColor: Int, backgroundColor: Int) {
        this.circleColor = circleColor
        this.backgroundColor = backgroundColor
    }

    fun drawBackground(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
    }

    fun draw(canvas: Canvas) {
        drawBackground(canvas)

        val parentWidth = bounds.width()
        val parentTop = bounds.top
        val saved = canvas.save()

        // Together the two checks draw the circle for any progress above zero, and at exactly 1.0
        // both match. Zero or negative progress leaves only the background.
        if (progress > 0 && progress <= 1.0f) {
            drawCircle(canvas, parentWidth / 2, parentTop)
        }

        if (progress >= 1.0f) {
            drawCircle(canvas, parentWidth / 2, parentTop)
        }

        canvas.restoreToCount(saved)
    }

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        bounds.left = left
        bounds.top = top
        bounds.right = right
        bounds.bottom = bottom
    }

    // Circle centred on the top edge; its radius grows with the progress
    private fun drawCircle(canvas: Canvas, x: Int, y: Int) {
        paint.color = circleColor
        // The radius is half the bounds width times progress: width 300 gives x 150, so progress
        // 0.4 draws a 60 px circle centred at (150, 0).
        canvas.drawCircle(x.toFloat(), 0f, x * progress, paint)
    }
}
