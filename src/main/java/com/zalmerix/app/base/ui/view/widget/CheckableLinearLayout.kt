package com.zalmerix.app.base.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * A row that can be checked as a whole: its checked state is handed on to the checkable views in
 * it (the check mark of a refine option).
 */
class CheckableLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Checkable {

    private var checked = false

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        for (i in 0 until childCount) (getChildAt(i) as? Checkable)?.isChecked = checked
        refreshDrawableState()
    }

    override fun isChecked() = checked

    override fun toggle() = setChecked(!checked)
}
