/*
 * A layout-only ConstraintLayout for the bag product footer, adding no behavior of its own.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class NativeBagProductFooterView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

}
