/*
 * Binds the recent search row's text view into the view holder and clears it on unbind, which may
 * run only once.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.tigerspike.newlook.R

class `RecentSearchListAdapter$ViewHolder_ViewBinding`(target: RecentSearchListAdapter.ViewHolder, source: View?) : Unbinder {

    private var target: RecentSearchListAdapter.ViewHolder? = target

    init {
        // findRequiredViewAsType throws if the view lacks that id or it is not a TextView.
        target.mTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recent_search_list_item, "field 'mTextView'", TextView::class.java)
    }

    override fun unbind() {
        // The first call nulls both references; a second call throws IllegalStateException.
        val target = this.target
        if (target != null) {
            this.target = null
            target.mTextView = null
        } else
            throw IllegalStateException("Bindings already cleared.")

    }
}
