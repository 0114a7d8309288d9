/*
 * Shows an explanation screen before camera access for visual search. It requests the CAMERA
 * permission when the user taps allow, and opens the SDK in the requested mode once the permission
 * is granted. The mode arrives in the launching intent as an enum ordinal. It is stored before
 * dependencies are injected and views are bound. A denial either closes the screen or, when the
 * system no longer shows a rationale, offers a dialog that leads to the app's system settings
 * page.
 */
package com.zalmerix.app.ui.visualsearch

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.components.VisualSearchManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.domain.data.settings.Gender
import com.tigerspike.newlook.R
import it.dralefen.sdk.DralefenActivityMode
import javax.inject.Inject

class VisualSearchCameraActivity : BaseActivity() {

    @Inject
    lateinit var visualSearchManager: VisualSearchManager

    @Inject
    lateinit var userSettingsManager: UserSettingsManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * This value is checked in onRequestPermissionsResult, so only this screen's own request is
     * acted on.
     */
    val permissionRequestCode = 3746
    private var visualSearchMode: Int = 0

    companion object {

        val modeExtraKey = "visualsearch_mode_extra"

        fun launch(context: Context, visualSearchMode: DralefenActivityMode) {
            val intent = Intent(context, VisualSearchCameraActivity::class.java)
            // Only the ordinal travels in the extra. openVisualSearch compares it with UNIVERSAL's
            // ordinal, so every other mode leads to the picker.
            intent.putExtra(modeExtraKey, visualSearchMode.ordinal)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_permission_view)
        // A missing extra falls back to UNIVERSAL.
        visualSearchMode = intent.getIntExtra(modeExtraKey, DralefenActivityMode.UNIVERSAL.ordinal)
        // Injection must come before bindViews. bindViews reads userSettingsManager at once, and
        // its listeners call analyticsManager.
        injectDependencies()
        bindViews()
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.cameraPermissionAllow)
                .setOnClickListener {
                    analyticsManager.trackCameraPermissionAllowed()
                    ActivityCompat.requestPermissions(this@VisualSearchCameraActivity, arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
                }
        findViewById<TextView>(R.id.cameraPermissionCancel)
                .setOnClickListener {
                    analyticsManager.trackCameraPermissionCancelled()
                    finish()
                }
        // The gender is asserted non-null, so settings without a gender throw here.
        findViewById<ImageView>(R.id.cameraPermissionBackground).setImageResource(getBackgroundForGender(userSettingsManager.getUserSettings().gender!!))
    }

    /**
     * Only MALE gets the men's background, and every other gender gets the women's.
     */
    private fun getBackgroundForGender(gender: Gender): Int
            = if (gender == Gender.MALE) R.drawable.background_mens_b else R.drawable.background_womens_b

    private fun injectDependencies() {
        appComponent
                .visualSearchCameraInjector2(VisualSearchCameraInjector2.VisualSearchCameraInjectorModule(this))
                .inject(this)
    }

    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setCancelable(true)
            setMessage(R.string.visual_search_alert_permission_body)
            setPositiveButton(R.string.visual_search_alert_permission_positive) { dialog, which ->
                val intent = Intent()
                // Opens the system app-details page for this package, where the user can grant the
                // camera permission by hand.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
            setNegativeButton(R.string.visual_search_alert_permission_negative) { dialog, which -> dialog.dismiss() }
        }
        builder.create().show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, since exactly one permission is requested. On
            // grant the SDK opens and this screen finishes, so it does not remain behind it.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openVisualSearch()
                finish()
            } else if (permissions.isNotEmpty()) {
                handlePermissionDenied(permissions[0])
            }
        }
    }

    private fun handlePermissionDenied(permission: String?) {
        when {
            // The rationale check returns false after the user has chosen not to be asked again,
            // so the dialog points them to settings. Otherwise the screen simply closes.
            !shouldShowRequestPermissionRationale(permission) -> showPermissionDialog()
            else -> finish()
        }
    }

    private fun openVisualSearch() {
        if (visualSearchMode == DralefenActivityMode.UNIVERSAL.ordinal)
            visualSearchManager.launchUniversal(this)
        else
            visualSearchManager.launchPicker(this)
    }
}
