/*
 * Finds the activity's toolbar view, installs it as the support action bar and applies the title
 * and the up-button state to it. ensureToolbar must run after the content view exists and before
 * setBackNavigation, since later calls dereference the toolbar and action bar with !!. A title set
 * earlier is stored and applied at binding.
 */
package com.zalmerix.app.base.ui.components

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.tigerspike.newlook.R
import java.util.Objects

class ToolbarHelper(private val activity: BaseActivity, private val showBackButton: Boolean) {

    private var toolbar: Toolbar? = null
    private var title: CharSequence? = null

    fun ensureToolbar() {
        bindToolbar()
        checkToolbarPresent()
    }

    /**
     * Before binding, this only stores the title; applyToolbarState shows it once the toolbar is
     * found.
     */
    fun setTitle(title: CharSequence) {
        this.title = title
        toolbar?.title = this.title
    }

    fun setBackNavigation(enabled: Boolean) {
        activity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_button_back)
        applyToolbarState(enabled)
    }

    private fun bindToolbar() {
        // Binding happens once; repeated ensureToolbar calls keep the first toolbar.
        if (toolbar == null) {
            toolbar = activity.findViewById<View>(R.id.toolbar) as Toolbar
            activity.setSupportActionBar(toolbar)
            applyToolbarState(showBackButton)
        }
    }

    private fun applyToolbarState(enabled: Boolean) {
        val actionBar = activity.supportActionBar
        // Falls back to the activity's title when no title was set.
        toolbar!!.title = title ?: activity.title
        if (actionBar != null) {
            // The action bar's own title display is turned off, so the title shows only through
            // the toolbar's title.
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(enabled)
            actionBar.setDisplayShowHomeEnabled(enabled)
        }
    }

    private fun checkToolbarPresent() {
        Objects.requireNonNull(toolbar, "You called the setContentView() with no Toolbar in a view! add a Toolbar view to the content view")
    }

}
