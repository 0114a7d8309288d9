/*
 * Pairs ConstraintLayout params with whether they should be applied.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import androidx.constraintlayout.widget.ConstraintLayout

data class ExpandingConstraintParamsModel(val param: ConstraintLayout.LayoutParams, val isValid: Boolean)
