/*
 * Pairs RecyclerView params with a visibility and whether to apply them.
 */
package com.zalmerix.app.ui.storefinder.expandingbanner

import androidx.recyclerview.widget.RecyclerView

data class ExpandingRecyclerViewParamsModel(val param: RecyclerView.LayoutParams, val visibility: Int, val isValid: Boolean)
