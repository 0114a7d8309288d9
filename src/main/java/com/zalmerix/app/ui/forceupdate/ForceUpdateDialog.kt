/*
 * Shows the full-screen update prompt. On show it inflates the layout, finds the embedded
 * ForceUpdateScreenView and cancels itself once that view's dismissal signal completes. The
 * `forced` flag decides whether the back key and the not-now button can close it.
 */
package com.zalmerix.app.ui.forceupdate

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalmerix.app.base.ui.view.dialog.BaseDialog
import com.tigerspike.newlook.R
import com.zalmerix.app.R as AppR

class ForceUpdateDialog(context: Context, val forced: Boolean) : BaseDialog(context, R.style.FullScreenDialog) {

    override fun show() {
        // The layout must be set before the lookup below, or findViewById returns null and the !!
        // throws.
        setContentView(R.layout.view_forced_update)
        super.show()

        findViewById<ForceUpdateScreenView>(R.id.force_upgrade_view)!!
            .also { view ->
                view.dismissals()
                    .doOnComplete { cancel() }
                    .subscribe()

                // The "not now" option is only offered when the dialog may be dismissed
                if (forced) {
                    view.findViewById<TextView>(AppR.id.not_now_button)!!
                        .visibility = View.VISIBLE
                }
            }
    }

    /**
     * Back only closes the dialog when forced is true; otherwise the press is swallowed.
     */
    override fun onBackPressed() {
        if (forced) {
            super.onBackPressed()
        }
    }
}
