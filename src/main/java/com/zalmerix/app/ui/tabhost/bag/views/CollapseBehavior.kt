package com.zalmerix.app.ui.tabhost.bag.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

class CollapseBehavior<V : ViewGroup> : CoordinatorLayout.Behavior<View> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val typeViewChild = child as V
        return syncWithBottomSheet(parent, typeViewChild, dependency)
    }

    /**
     * Returns true only when the dependency has a BottomSheetBehavior and its top is at or below
     * the peek height, so CoordinatorLayout counts the child as changed.
     */
    fun syncWithBottomSheet(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        if (isBottomSheetDependency(dependency)) {
            val params = dependency.layoutParams as CoordinatorLayout.LayoutParams
            val bottomSheet = params.behavior as BottomSheetBehavior<*>?
            if (bottomSheet != null) {
                val minimumTabTop = bottomSheet.peekHeight
                // The bound is three quarters of the parent, e.g. height 800 gives 800 - 200 =
                // 600.
                val snapThreshold = parent.height - (parent.height / 4)

                if (dependency.top >= minimumTabTop) {
                    // This is the sheet's visible height, e.g. parent 800 with sheet top 500 gives
                    // 300.
                    val absoluteTop = parent.height - dependency.top
                    // Move the child along with the sheet while the visible sheet height lies between both bounds
                    if (absoluteTop < snapThreshold && absoluteTop > minimumTabTop) {
                        // With a peek height of 100 and visible height 300, this passes 100 - 300 = -200.
                        ViewCompat.setTranslationY(child, (minimumTabTop.toFloat()) - absoluteTop)
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun isBottomSheetDependency(view: View): Boolean {
        val params = view.layoutParams
        return params is CoordinatorLayout.LayoutParams && params.behavior is BottomSheetBehavior<*>
    }
}
