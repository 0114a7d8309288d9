/*
 * Keeps two placements: start, the centre crop worked out when the second finger lands, and
 * current, which each move recomputes from start, the finger span and the midpoint. onTouch runs
 * startZoom, zoom and endZoom in that order and returns whether a zoom is running, so touches pass
 * on unless one is.
 */
package com.zalmerix.app.ui.productdetail.images

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tigerspike.newlook.R

/**
 * Pinch zoom on a gallery page: two fingers scale the image about their midpoint and move it with
 * them. While zoomed the pager does not page and the back control shows in the container; when the
 * fingers lift, the image goes back to its centre crop.
 */
class ImageZoomTouchListener(
        private val width: Int,
        private val height: Int,
        private val pager: DisableablePager,
        private val backButton: View,
        private val container: ViewGroup
) : View.OnTouchListener {

    private val start = MatrixProperties(1f, 1f, 0f, 0f)
    private val current = MatrixProperties(1f, 1f, 0f, 0f)
    private val startMidpoint = PointF()
    private val midpoint = PointF()
    private var startSpan = 0f
    private var zooming = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val image = view.findViewById<ImageView>(R.id.imageView)
        if (image.drawable == null) return false
        when (event.actionMasked) {
            // Only the second finger landing starts a zoom; a third finger leaves a running zoom
            // alone.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2 && !zooming) startZoom(image, event)
            // If a finger lifts and one remains, moves are ignored, but the zoom lasts until the
            // last finger lifts or the gesture is cancelled.
            MotionEvent.ACTION_MOVE -> if (zooming && event.pointerCount >= 2) zoom(image, event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (zooming) endZoom(image)
        }
        return zooming
    }

    private fun startZoom(image: ImageView, event: MotionEvent) {
        startSpan = getFingerSpan(event)
        // Fingers at one point give a span of 0, which zoom divides by, so no zoom starts.
        if (startSpan <= 0f) return
        zooming = true
        pager.pagingEnabled = false
        fillMidpoint(startMidpoint, event)
        val scale = getCenterCropScale(image)
        start.scaleX = scale
        start.scaleY = scale
        // Centres the scaled drawable: 800 px wide at scale 1.5 is 1200 px, so in a 1000 px page
        // translationX is -(1200 - 1000) / 2 = -100.
        start.translationX = -(image.drawable.intrinsicWidth * scale - width) / 2f
        start.translationY = -(image.drawable.intrinsicHeight * scale - height) / 2f
        current.copyFrom(start)
        // addView throws for a view that already has a parent, so an attached back control is not
        // added again.
        if (backButton.parent == null) container.addView(backButton)
        image.scaleType = ImageView.ScaleType.MATRIX
    }

    private fun zoom(image: ImageView, event: MotionEvent) {
        // Pinching in is clamped to 1, so the image never shrinks below its centre crop; a span of
        // 300 against 200 gives 1.5.
        val factor = maxOf(getFingerSpan(event) / startSpan, 1f)
        fillMidpoint(midpoint, event)
        current.scaleX = start.scaleX * factor
        current.scaleY = start.scaleY * factor
        // The point under the fingers when the zoom began stays under their midpoint.
        current.translationX = midpoint.x - (startMidpoint.x - start.translationX) * factor
        // With start scale 1.5, translationX -100, start midpoint x 500 and factor 1.5, a midpoint
        // at 520 gives 520 - 600 × 1.5 = -380; drawable point 400, once under 500, lands at 400 ×
        // 2.25 - 380 = 520.
        current.translationY = midpoint.y - (startMidpoint.y - start.translationY) * factor
        apply(image, current)
    }

    private fun endZoom(image: ImageView) {
        // A snapshot, because a new gesture during the animation rewrites current through
        // copyFrom.
        val from = current.copy()
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val t = it.animatedValue as Float
                apply(image, MatrixProperties(lerp(from.scaleX, start.scaleX, t), lerp(from.scaleY, start.scaleY, t),
                        lerp(from.translationX, start.translationX, t), lerp(from.translationY, start.translationY, t)))
            }
            start()
        }
        // Resets at once, not when the animation ends, so paging returns while the image still
        // moves.
        zooming = false
        pager.pagingEnabled = true
        container.removeView(backButton)
    }

    private fun apply(image: ImageView, properties: MatrixProperties) {
        image.imageMatrix = Matrix().apply {
            setScale(properties.scaleX, properties.scaleY)
            postTranslate(properties.translationX, properties.translationY)
        }
    }

    private fun MatrixProperties.copyFrom(other: MatrixProperties) {
        scaleX = other.scaleX
        scaleY = other.scaleY
        translationX = other.translationX
        translationY = other.translationY
    }
}
