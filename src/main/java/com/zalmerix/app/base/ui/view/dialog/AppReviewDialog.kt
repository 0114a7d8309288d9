/*
 * Dialog asking the user to rate the app; each button records an AppReviewStatus through
 * AppReviewsManager before dismissing. Rating also opens the app's store listing, and cancelling
 * picks a status from the do-not-show checkbox. create builds it non-cancelable so one of the two
 * buttons must be used.
 */
package com.zalmerix.app.base.ui.view.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.domain.data.settings.AppReviewStatus
import com.tigerspike.newlook.R

class AppReviewDialog constructor(
        context: Context,
        private val reviewsManager: AppReviewsManager
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_reviews_dialog)

        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels
        // Leaves 10dp on each side: with density 3.0 the margin is 30px, so a 1080px-wide screen
        // gives a 1020px-wide dialog; the height is kept.
        val margin = (10 * metrics.density).toInt()
        window?.setLayout(width - margin * 2, window!!.attributes.height)

        findViewById<Button>(R.id.rate_button).setOnClickListener {
            reviewsManager.updateAppReviewStatus(AppReviewStatus.RATED)

            val pkg = context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
            }
            dismiss()
        }

        findViewById<Button>(R.id.cancel_button).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.do_not_show_checkbox)!!
            if (checkBox.isChecked) {
                reviewsManager.updateAppReviewStatus(AppReviewStatus.NEVER)
            } else {
                reviewsManager.updateAppReviewStatus(AppReviewStatus.NOT_NOW)
            }
            dismiss()
        }
    }

    companion object {
        fun create(
                context: Context,
                appReviewsManager: AppReviewsManager
        ): AppReviewDialog {
            val dialog = AppReviewDialog(context, appReviewsManager)

            // Runs onCreate now, so the layout and listeners exist before show.
            dialog.create()
            dialog.setCancelable(false)

            return dialog
        }
    }
}
