/*
 * Hosts the holding page. start() packs the link flag and redirect link into a new-task intent,
 * and onCreate reads them back, injects the presenter and attaches it. The presenter then calls
 * showHoldingPage to open a non-cancellable dialog fed by HoldingManager streams, or
 * finishActivity when the page is switched off. onDestroy detaches the presenter and dismisses the
 * dialog.
 */
package com.zalmerix.app.ui.holdingpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.components.HoldingManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.tigerspike.newlook.R
import javax.inject.Inject

class HoldingPageActivity: BaseActivity(), HoldingPagePresenter.View {

    companion object {
        private const val HOLDING_PAGE_LINK_ENABLED = "holding_page_link_enabled"
        private const val HOLDING_PAGE_REDIRECT_LINK = "holding_page_redirect_link"

        fun start(activity: Context, linkEnabled: Boolean = false, holdingPageRedirectLink: String) {
            val holdingPageIntent =
                Intent(activity, HoldingPageActivity::class.java)
            holdingPageIntent.putExtra(HOLDING_PAGE_LINK_ENABLED, linkEnabled)
            holdingPageIntent.putExtra(HOLDING_PAGE_REDIRECT_LINK, holdingPageRedirectLink)
            // FLAG_ACTIVITY_NEW_TASK lets start() be called with a Context that is not an
            // activity.
            holdingPageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(holdingPageIntent)
        }
    }

    @Inject
    lateinit var presenter: HoldingPagePresenter
    lateinit var holdingPageDialog: HoldingPageDialog
    private var redirectLinkEnabled: Boolean = false
    private var redirectLink: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as NewLookApplication).appComponent
            .holdingPageComponent(HoldingPageComponent.HoldingPageModule(this))
            .inject(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_holding_page)

        redirectLinkEnabled = intent.getBooleanExtra(HOLDING_PAGE_LINK_ENABLED, false)
        // start() always puts this extra, so the !! only fails when the activity is launched some
        // other way.
        redirectLink = intent.getStringExtra(HOLDING_PAGE_REDIRECT_LINK)!!
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detachView()
        holdingPageDialog.dismiss()
    }

    override fun showHoldingPage(holdingManagerLifecycleSubscriber: HoldingManager) {
        holdingPageDialog = HoldingPageDialog(this, redirectLinkEnabled, redirectLink, holdingManagerLifecycleSubscriber.observeHoldingStoreModel(), holdingManagerLifecycleSubscriber.observeImageUrl())
        holdingPageDialog.show()
    }

    override fun finishActivity() {
        finish()
        // finish() only schedules destruction, so the dialog is also dismissed directly here.
        holdingPageDialog.dismiss()
    }
}
