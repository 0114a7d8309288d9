/*
 * Shows the holding page full screen. show() inflates the layout and passes the link settings and
 * both data streams to the HoldingPageView, which subscribes to them.
 */
package com.zalmerix.app.ui.holdingpage

import android.content.Context
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.zalmerix.app.ui.holdingpage.model.HoldingScreenStorageModel
import com.tigerspike.newlook.R
import io.reactivex.Observable

class HoldingPageDialog(
    context: Context,
    private val linkEnabled: Boolean,
    private val redirectLink: String?,
    val holdingScreenStorageModelObservable: Observable<HoldingScreenStorageModel>,
    val imageStorageObservable: Observable<String>
) : BaseDialog(context, R.style.FullScreenDialog) {

    override fun show() {
        setContentView(R.layout.holding_page_view)
        findViewById<HoldingPageView>(R.id.holding_page_view_container)!!.bind(
            linkEnabled,
            redirectLink,
            holdingScreenStorageModelObservable,
            imageStorageObservable
        )
        // Because it is not cancellable, back presses and outside taps cannot close it; only the
        // activity dismisses it.
        super.setCancelable(false)
        super.show()
    }
}
