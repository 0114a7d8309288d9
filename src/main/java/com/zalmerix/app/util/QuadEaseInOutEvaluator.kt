/*
 * A TypeEvaluator for number animations: it converts both ends to Float and maps the animation
 * fraction through a quadratic curve, returning a Float.
 */
package com.zalmerix.app.util

import android.animation.TypeEvaluator

class QuadEaseInOutEvaluator : TypeEvaluator<Number> {
    override fun evaluate(fraction: Float, startValue: Number, endValue: Number) =
            interpolate(fraction, startValue, endValue)

    fun interpolate(fraction: Float, startValue: Number, endValue: Number) =
            easeInOut(fraction * 1f, startValue.toFloat(), endValue.toFloat() - startValue.toFloat(), 1f)

    // Quadratic ease-in-out curve
    private fun easeInOut(currentIteration: Float, startValue: Float, changeInValue: Float, totalIterations: Float): Float {
        // totalIterations is always 1 here, so t equals the fraction; for example, fraction 0.5
        // from 0 to 100 gives 100 / 2 * 0.25 + 0 = 12.5.
        val t = currentIteration / totalIterations
        if (t < 1)
            return changeInValue / 2f * t * t + startValue

        return -changeInValue / 2f * ((currentIteration - 1f) * (currentIteration - 2f) - 1f) + startValue
    }
}
