/*
 * Turns a fraction between 0 and 1 into layout changes for two kinds of views inside an
 * ExpandingStoreFinderLayout. transformRecyclerView shrinks and fades a list card, and
 * transformConstraintView grows a banner and fades its expanded content in; each also sets the
 * layout's header offset. The private layout helpers mutate the params they are given and wrap
 * them with a validity flag. The public methods apply those params only when the flag is true.
 * Heights come from density-scaled constants and two dimension resources read once at
 * construction.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tigerspike.newlook.R

class ExpandingBannerTransformer(context: Context) {

    /**
     * Splits cardHeight into per-step pixels in calculateCardHeight, and is the value that height
     * formula counts down from.
     */
    private val steps: Int = 100
    /**
     * Scaled by screen density, e.g. 40 times density 2 gives 80 px.
     */
    private val cardHeight: Int = (context.resources.displayMetrics.density * 40).toInt()
    /**
     * Scaled the same way, e.g. 65 at density 2 gives 130 px; multiplied by the fraction, it is
     * what gets subtracted from steps.
     */
    private val cardOffsetPx: Int = (context.resources.displayMetrics.density * 65).toInt()
    /**
     * Passed unchanged to setHeaderOffset: expandedOffset by transformRecyclerView and
     * collapsedOffset by transformConstraintView.
     */
    private val expandedOffset: Double = 3.42
    private val collapsedOffset: Double = 2.38

    /**
     * getDimension returns pixels as a float, truncated here to whole pixels.
     */
    private val expandedHeight: Int = context.resources.getDimension(R.dimen.store_finder_expanded_height).toInt()
    private val originalHeight: Int = context.resources.getDimension(R.dimen.store_finder_original_height).toInt()

    // Card height shrinks as the fraction grows; at least one pixel per step
    private fun calculateCardHeight(fraction: Float): Int {
        // Integer division: at density 2, 80 / 100 is 0, so heightPoint becomes 1 and fraction 0.5
        // gives 1 * (100 - 130 * 0.5) = 35 px. At density 3, 120 / 100 is 1, and fraction 0.5
        // gives 1 * (100 - 97.5), truncated to 2.
        var heightPoint = cardHeight / steps
        heightPoint = if (heightPoint == 0) heightPoint + 1 else heightPoint
        return (heightPoint * (steps - (cardOffsetPx * fraction))).toInt()
    }

    private fun calculateAlpha(fraction: Float): Float {
        // Opacity falls twice as fast as the fraction: 0.25 gives 0.5, 0.5 gives 0, and fractions
        // above 0.5 give negative values.
        return 1.0f - (fraction * 2)
    }

    private fun calculateExpandedHeight(fraction: Float): Int {
        // A linear share of the expanded height, e.g. 0.5 of 400 px gives 200.
        return (expandedHeight * fraction).toInt()
    }

    /**
     * Exact 0 and 1 are treated as endpoints. Between them the computed height is applied only
     * when it lies within 0..cardHeight; otherwise params come back untouched with isValid false,
     * so the caller changes nothing. Params are mutated in place, so the model wraps the same
     * object it was given.
     */
    private fun layoutRecyclerItem(fraction: Float, params: RecyclerView.LayoutParams): ExpandingRecyclerViewParamsModel {

        if (fraction == 0.0f) {
            params.height = cardHeight
            params.width = RecyclerView.LayoutParams.MATCH_PARENT
            return ExpandingRecyclerViewParamsModel(params, View.VISIBLE, true)
        }

        if (fraction == 1.0f) {
            // Fully collapsed: zero size and GONE.
            params.height = 0
            params.width = 0
            return ExpandingRecyclerViewParamsModel(params, View.GONE, true)
        }

        val calculatedCardHeight = calculateCardHeight(fraction)
        // Example at density 2: fraction 0.1 gives 87, above cardHeight 80, so it is rejected.
        // Fraction 0.8 gives 100 - 104 = -4, which is rejected as well.
        if (calculatedCardHeight <= cardHeight && calculatedCardHeight >= 0) {
            params.height = calculatedCardHeight
            params.width = RecyclerView.LayoutParams.MATCH_PARENT
            return ExpandingRecyclerViewParamsModel(params, View.VISIBLE, true)
        }
        return ExpandingRecyclerViewParamsModel(params, View.GONE, false)
    }

    /**
     * The expanded content's alpha tracks the fraction on every call, before any endpoint check.
     * Between the endpoints the content is made visible, and the banner height grows with the
     * fraction only once it exceeds originalHeight; smaller values return isValid false.
     */
    private fun layoutConstraintItem(fraction: Float, params: ConstraintLayout.LayoutParams, v: View): ExpandingConstraintParamsModel {
        v.findViewById<ConstraintLayout>(R.id.store_finder_expanded_content).alpha = fraction
        if (fraction == 0f) {
            params.height = originalHeight
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            return ExpandingConstraintParamsModel(params, true)
        }

        if (fraction == 1f) {
            params.height = expandedHeight
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            return ExpandingConstraintParamsModel(params, true)
        }

        v.findViewById<ConstraintLayout>(R.id.store_finder_expanded_content).visibility = View.VISIBLE
        val calculatedExpandedHeight = calculateExpandedHeight(fraction)
        // E.g. with expandedHeight 400 and originalHeight 100, fraction 0.2 gives 80 and is
        // skipped, while 0.5 gives 200 and is applied.
        if (calculatedExpandedHeight > originalHeight) {
            params.height = calculatedExpandedHeight
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            return ExpandingConstraintParamsModel(params, true)
        }

        return ExpandingConstraintParamsModel(params, false)
    }

    /**
     * The cast needs the view's params to be RecyclerView.LayoutParams, that is, the view is a
     * child of a RecyclerView; otherwise it throws ClassCastException. Alpha is set even when the
     * height step is rejected.
     */
    fun transformRecyclerView(swipelayout: ExpandingStoreFinderLayout, view: View, fraction: Float) {
        swipelayout.setHeaderOffset(expandedOffset)
        view.alpha = calculateAlpha(fraction)
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val modeledLayoutParams = layoutRecyclerItem(fraction, layoutParams)
        if (modeledLayoutParams.isValid) {
            view.visibility = modeledLayoutParams.visibility
            // Assigning layoutParams again makes the view request a new layout with the mutated
            // size.
            view.layoutParams = modeledLayoutParams.param
        }
    }

    /**
     * Hides the collapsed content found in swipelayout on every call, then resizes the
     * store_finder_banner child of view. The banner is looked up twice, once to read its params
     * and once to write them back.
     */
    fun transformConstraintView(swipelayout: ExpandingStoreFinderLayout, view: View, fraction: Float) {
        swipelayout.setHeaderOffset(collapsedOffset)
        swipelayout.findViewById<ConstraintLayout>(R.id.store_finder_collapsed_content).visibility = View.GONE
        val layoutParams = view.findViewById<ConstraintLayout>(R.id.store_finder_banner).layoutParams as ConstraintLayout.LayoutParams
        val modeledLayoutParams = layoutConstraintItem(fraction, layoutParams, view)
        if (modeledLayoutParams.isValid) {
            view.findViewById<ConstraintLayout>(R.id.store_finder_banner).layoutParams = modeledLayoutParams.param
        }
    }
}
