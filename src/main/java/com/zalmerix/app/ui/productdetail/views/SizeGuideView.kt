/*
 * Shows a size guide web page in a bottom sheet, with its URL built from the size guide address
 * and the user's saved website, language and country, and tells an optional listener when the
 * sheet leaves the window.
 */
package com.zalmerix.app.ui.productdetail.views

import android.content.Context
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.ui.webview.WebViewBottomSheet
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore

class SizeGuideView(context: Context, private val sizeGuideData: SizeGuideData) : WebViewBottomSheet(context, sizeGuideData.settingsRepository) {

    /**
     * Holds at most one listener; setListener replaces any earlier one, and a null value means
     * closing goes unreported.
     */
    private var listener: SizeGuideListener? = null

    /**
     * Needs website, language and countryISOCode in the user settings, because the !! operators
     * throw a NullPointerException when any of them is null.
     */
    override fun getUrl(): String = settingsRepository.userSettings.run {
        WebUrlBuilder(context).buildSizeGuideUrl(sizeGuideData.sizeGuideUrl, website!!, language!!.code, countryISOCode!!)
    }

    fun setListener(listener: SizeGuideListener){
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        // The listener hears about the close on every detach, before the base class detaches.
        listener?.onClosed()
        super.onDetachedFromWindow()
    }

    data class SizeGuideData(val settingsRepository: SettingsStore, val sizeGuideUrl: String, val analyticsManager: AnalyticsManager)

    interface SizeGuideListener {
        fun onClosed()
    }
}
