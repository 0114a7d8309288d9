/*
 * Linear layout manager for the bag list with predictive item animations turned off.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NativeBagLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
