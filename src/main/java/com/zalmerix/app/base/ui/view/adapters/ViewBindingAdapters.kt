package com.zalmerix.app.base.ui.view.adapters

import android.view.View
import androidx.databinding.BindingAdapter

object ViewBindingAdapters {

    /**
     * `app:visible` in a layout: a hidden view is GONE, so it takes no space.
     */
    @JvmStatic
    @BindingAdapter("visible")
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
