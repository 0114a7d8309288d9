/*
 * Shows a FacetView for one facet in a full-screen dialog and returns a Single of the chosen
 * facet, dismissing the dialog once it emits.
 */
package com.zalmerix.app.ui.tabhost.productlist.facets

import android.content.Context
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.domain.data.products.list.Facet
import com.tigerspike.newlook.R
import io.reactivex.Single

class FacetDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialog) {
    fun select(facet: Facet): Single<Facet> {
        val view = FacetView(context).show(facet)

        setContentView(view)

        show()

        return view.selections()
                .doOnSuccess { dismiss() }
    }
}
