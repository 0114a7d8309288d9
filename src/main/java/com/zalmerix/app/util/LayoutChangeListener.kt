package com.zalmerix.app.util

import android.view.View

/**
 * A layout-change listener for callers that only need to know that the view was laid out again.
 */
abstract class LayoutChangeListener : View.OnLayoutChangeListener {

    abstract fun onLayoutChanged()

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) = onLayoutChanged()
}
