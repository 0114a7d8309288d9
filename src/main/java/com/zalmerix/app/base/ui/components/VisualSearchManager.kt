/*
 * Opens the visual search SDK as soon as the manager is built, stores the session it creates, and
 * launches its search screen in universal or picker mode. Opening works through a callback:
 * onDralefenOpened creates the session and applies the theme. Each launch first checks camera
 * permission, then either reopens the SDK when no session exists or refreshes search parameters
 * and theme when one does. A separate Completable asks the SDK to delete the user's GDPR server
 * data.
 */
package com.zalmerix.app.base.ui.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.ui.visualsearch.VisualSearchActivity
import com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import it.dralefen.sdk.Dralefen
import it.dralefen.sdk.DralefenActivityMode
import it.dralefen.sdk.DralefenHeaderStyleCenter
import it.dralefen.sdk.DralefenSearchParameters
import it.dralefen.sdk.DralefenSession
import it.dralefen.sdk.DralefenUI
import it.dralefen.sdk.exception.DralefenError
import it.dralefen.sdk.exception.initialization.DralefenMissingGDPRComplianceException

/**
 * Wraps the Dralefen SDK: opens it on construction, holds the session, and launches the search UI
 * themed for the app.
 */
class VisualSearchManager(private val context: Context, private val userSettingsManager: UserSettingsManager) {

    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in order and openDralefen reads this field.
     */
    val dralefen = Dralefen.getInstance(context)
    /**
     * Null until the open callback creates a session or a caller sets one; while it is null, every
     * launch reopens the SDK instead of refreshing parameters.
     */
    private var session: DralefenSession? = null

    init {
        openDralefen()
    }

    fun setSession(session: DralefenSession?) {
        this.session = session
    }

    fun launchUniversal(activityContext: Context) {
        launch(activityContext, DralefenActivityMode.UNIVERSAL)
    }

    fun launchPicker(activityContext: Context) {
        launch(activityContext, DralefenActivityMode.PICKER)
    }

    /**
     * Removal starts only on subscribe; the stream completes, or errors with the DralefenError from
     * the callback.
     */
    fun removeGdprData(): Completable {
        // Completable.create runs this lambda once per subscription, so each subscriber issues its
        // own removal request.
        return Completable.create { emitter ->
            removeGdprServerData(emitter)
        }
    }

    private fun openDralefen() {
        // GDPR compliance is required before opening, so createSession can throw
        // DralefenMissingGDPRComplianceException until consent is given.
        dralefen.gdprComplianceManager.setUserRequiresGDPRCompliance(true)
        dralefen.open("YOUR_DRALEFEN_CLIENT_ID", "YOUR_DRALEFEN_API_KEY", "YOUR_DRALEFEN_API_SECRET", ::onDralefenOpened)
    }

    /**
     * A non-null error is ignored: no session is created and the theme is not applied.
     */
    private fun onDralefenOpened(e: DralefenError?) {
        if (e == null) {
            try {
                setSession(dralefen?.createSession())
            } catch (e2: DralefenMissingGDPRComplianceException) {
                // Session stays null here, so the next launch calls openDralefen again through
                // ensureSession.
                Logger.info(TAG, "user to confirm GDPR")
            }

            // Runs even when session creation threw, so the theme is set whether or not consent
            // was already given.
            applyTheme()
        }
    }

    private fun removeGdprServerData(emitter: CompletableEmitter) {
        dralefen.gdprComplianceManager.removeServerData {
            onServerDataRemoved(emitter, it)
        }
    }

    /**
     * Maps the SDK callback onto the stream: a null error completes it, and any other error is
     * passed on unchanged.
     */
    private fun onServerDataRemoved(emitter: CompletableEmitter, error: DralefenError?) {
        if (error == null) {
            emitter.onComplete()
        } else {
            emitter.onError(error)
        }
    }

    private fun launch(context: Context, mode: DralefenActivityMode) {
        // Without camera permission the SDK is not touched; the camera activity is started with
        // the same mode instead.
        if (!hasCameraPermission(context)) {
            openCameraActivity(context, mode)
            return
        }
        ensureSession()
        try {
            if (dralefen == null && session == null) {
                showLaunchError(context)
            } else {
                // The SDK screen is launched through the app's VisualSearchActivity, which is
                // passed by class name.
                DralefenUI.ActivityLauncher(dralefen, mode).customClassName(VisualSearchActivity::class.java.name).launch(context)
            }
        } catch (e1: Exception) {
            // Any exception from building or launching is reported to the user rather than
            // propagated.
            showLaunchError(context)
        }

    }

    private fun hasCameraPermission(context: Context) = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun showLaunchError(context: Context) {
        // The context must be a BaseActivity; any other context makes this cast throw.
        showMessage(context as BaseActivity, "Error launching Visual Search")
        Logger.error(TAG, "Unexpected issue getting session")
    }

    private fun openCameraActivity(context: Context, mode: DralefenActivityMode) {
        VisualSearchCameraActivity.launch(context, mode)
    }

    private fun applySearchParameters() {
        val params = DralefenSearchParameters()
        // Country and language are read from user settings on every launch that has a session, so
        // changes take effect at the next launch; a null language is passed through as null.
        params.setCountryCode(userSettingsManager.settings.countryISOCode)
        params.setLanguageCode(userSettingsManager.settings.language?.code)
        params.setDemoMode(false)
        session?.setDefaultSearchParameters(params)
    }

    /**
     * Search parameters and theme are reapplied only when a session already exists; with none,
     * only the theme is applied again, from the open callback.
     */
    private fun ensureSession() {
        if (session == null) {
            openDralefen()
        } else {
            applySearchParameters()
            applyTheme()
        }
    }

    private fun applyTheme() {
        val theme = dralefen!!.theme
        val resources = context.resources

        theme.setAppearanceStyle("appearance_headerStyle_center", DralefenHeaderStyleCenter.HIDDEN)
        // 0xffffffff is a Long literal in Kotlin, so toInt() is needed to pass it as an Int ARGB
        // value.
        theme.setARGBColor("global_primaryBackground_color", 0xffffffff.toInt())
        theme.setARGBColor("global_secondaryBackground_color", 0xffffffff.toInt())
        theme.setARGBColor("global_accent_color", ContextCompat.getColor(context, R.color.black))
        theme.setARGBColor("global_error_color", ContextCompat.getColor(context, R.color.tomato))
        theme.setARGBColor("global_primaryForeground_color", ContextCompat.getColor(context, R.color.black))
        theme.setARGBColor("global_secondaryForeground_color", ContextCompat.getColor(context, R.color.warm_grey_two))
        theme.setString("error_string_type_system_headline", resources.getString(R.string.visual_search_custom_error_title))
        theme.setString("error_string_type_system_subtitle", resources.getString(R.string.visual_search_custom_error_subtitle))
        theme.setString("error_string_type_image_subtitle", resources.getString(R.string.visual_search_custom_error_subtitle))
        theme.setString("string_searchResultsTitle", resources.getString(R.string.visual_search_custom_search_title))
        theme.setString("string_coachingTip_headline_universal", "")
        theme.setString("string_coachingTip_body_universal", "")
        theme.setString("string_searchResultsTitle", resources.getString(R.string.visual_search_custom_search_title))
        theme.setString("string_coachingTip_body_barcode", "")
        theme.setString("string_coachingTip_headline_barcode", "")
        theme.setResourceId("dralefen_layer_error_title", R.string.visual_search_custom_error_headline)
        theme.setResourceId("bg_coachingTip_universalLens", R.drawable.visual_search_coaching)
        theme.setResourceId("bg_coachingTip_barcode", R.drawable.visual_search_barcode_coaching)
        theme.setResourceId("ic_help", R.drawable.visual_search_coaching_icon)
        theme.setResourceId("ic_nav_back", R.drawable.ic_button_back)
    }

    companion object {

        private const val TAG = "VisualSearchManager"
    }
}
