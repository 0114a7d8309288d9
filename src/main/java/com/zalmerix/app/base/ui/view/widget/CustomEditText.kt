/*
 * EditText that notifies an optional listener of the back key before the input method sees it.
 */
package com.zalmerix.app.base.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

class CustomEditText constructor(
        context: Context, attrs: AttributeSet
) : EditText(context, attrs) {

    fun interface OnBackPressedListener {
        fun onBackPressed()
    }

    private var backPressedListener: OnBackPressedListener? = null

    /**
     * Fires for both down and up events since the action isn't checked; returning super's result
     * keeps default handling.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressedListener?.onBackPressed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setBackPressedListener(listener: OnBackPressedListener) {
        this.backPressedListener = listener
    }
}
