/*
 * Shows a FacetsView for a category and starting query in a full-screen dialog and dismisses it
 * once the view emits a query.
 */
package com.zalmerix.app.ui.tabhost.productlist.facets

import android.content.Context
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.domain.data.products.list.Query
import com.tigerspike.newlook.R
import io.reactivex.Maybe

class QueryDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialog) {
    fun select(category: String, query: Query): Maybe<Query> {
        val view = FacetsView(context).bind(category, query)

        setContentView(view)

        show()

        return view.observeQueries()
                .doOnSuccess { dismiss() }
                .filter { differsFrom(query, it) }
    }

    private fun differsFrom(query: Query, candidate: Query) = candidate != query
}
