/*
 * Gives WebViewBottomSheet the delivery info URL built from the user's website, language code and
 * country code; if any of these settings is null, getUrl throws.
 */
package com.zalmerix.app.ui.productdetail.views

import android.content.Context
import com.zalmerix.app.ui.webview.WebViewBottomSheet
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore

/**
 * Provides a link to the Size guide.
 */
class SizeGuideUrlProvider(context : Context, settingsRepository: SettingsStore) : WebViewBottomSheet(
    context, settingsRepository
) {

    override fun getUrl(): String =
        with(settingsRepository.userSettings) {
            WebUrlBuilder(context)
                .buildDeliveryInfoUrl(website!!, language!!.code, countryISOCode!!)
        }
}
