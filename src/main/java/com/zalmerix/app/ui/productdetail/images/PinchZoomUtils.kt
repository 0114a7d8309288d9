/*
 * Geometry helpers for pinch-zoom gestures: linear interpolation, distances and midpoints between
 * the first two pointers of a MotionEvent, and the scale a center-crop fit needs. Public functions
 * forward to private implementations; only the finger-span computation guards against missing
 * pointers.
 */
package com.zalmerix.app.ui.productdetail.images

import android.graphics.PointF
import android.view.MotionEvent
import android.widget.ImageView
import com.zalmerix.logging.Logger
import kotlin.math.sqrt

private const val MATRIX_EXCEPTION_ERROR_MESSAGE = "Unexpected error happened"
private const val ZOOM_LISTENER_TAG = "ZoomListener"

fun lerp(a: Float, b: Float, t: Float): Float {
    return computeLerp(a, b, t)
}

fun getFingerSpan(e: MotionEvent): Float {
    return computeFingerSpan(e)
}

fun lerpInt(a: Int, b: Int, t: Float): Int {
    return computeLerpInt(a, b, t)
}

fun fillMidpoint(midpoint: PointF, event: MotionEvent) {
    computeMidpoint(midpoint, event)
}

fun distanceBetween(midpoint: PointF, event: MotionEvent): Float {
    return computeDistance(midpoint, event)
}

private fun computeMidpoint(midpoint: PointF, event: MotionEvent) {
    // With fewer than two pointers the caller's point keeps its previous value.
    if (event.pointerCount >= 2) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        midpoint.set(x / 2f, y / 2f)
    }
}

private fun computeFingerSpan(e: MotionEvent): Float {
    return try {
        val px = e.getX(0) - e.getX(1)
        val py = e.getY(0) - e.getY(1)
        sqrt(px * px + py * py)
    } catch (exception: (RuntimeException)) {
        Logger.log(ZOOM_LISTENER_TAG, exception, MATRIX_EXCEPTION_ERROR_MESSAGE)
        0f
    }
}

private fun computeDistance(midpoint: PointF, event: MotionEvent): Float {
    // Measures from the event's first pointer.
    val x = event.x - midpoint.x
    val y = event.y - midpoint.y
    return sqrt(x * x + y * y)
}

fun getCenterCropScale(imageView: ImageView): Float {
    val viewHeight = imageView.height.toFloat()
    val viewWidth = imageView.width.toFloat()
    val drawableIntrinsicWidth = imageView.drawable.intrinsicWidth.toFloat()
    val drawableIntrinsicHeight = imageView.drawable.intrinsicHeight.toFloat()
    // Portrait drawables fit width unless that leaves the height uncovered: a 100x200 drawable in
    // a 300x700 view gets width scale 3, 600 < 700, so height scale 3.5 wins.
    return if (drawableIntrinsicWidth < drawableIntrinsicHeight) {
        val widthScale = viewWidth / drawableIntrinsicWidth
        if (viewHeight < widthScale * drawableIntrinsicHeight) {
            widthScale
        } else {
            viewHeight / drawableIntrinsicHeight
        }
    } else if (viewHeight > viewWidth) {
        viewHeight / drawableIntrinsicHeight
    } else {
        maxOf(viewWidth / drawableIntrinsicWidth, viewHeight / drawableIntrinsicHeight)
    }
}

private fun computeLerp(a: Float, b: Float, t: Float): Float {
    return a + t * (b - a)
}

private fun computeLerpInt(a: Int, b: Int, t: Float): Int {
    // toInt truncates toward zero, so lerpInt(0, 10, 0.25f) gives 2 from 2.5.
    return (a + t * (b - a)).toInt()
}
