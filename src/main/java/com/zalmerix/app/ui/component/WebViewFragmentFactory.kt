/*
 * Builds WebViewFragment instances for the account screens, each pointing at a URL derived from
 * the user's website setting and titled with a string resource. createFragment attaches request
 * headers built from the user's language and country plus a bearer token. It wraps them in a
 * WebViewConfig and passes the URL and config as fragment arguments, under the keys
 * WebViewFragment reads back.
 */
package com.zalmerix.app.ui.component

import android.os.Bundle
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.webview.WebViewConfig
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore
import com.tigerspike.newlook.R
import javax.inject.Inject

class WebViewFragmentFactory @Inject constructor(
    private val webViewUtils: WebUrlBuilder,
    private val settingsRepository: SettingsStore,
    private val authenticationService: AuthenticationService
) {

    /**
     * Every getter asserts that website is non-null, so a user without one causes a
     * NullPointerException here.
     */
    fun getMyOrders(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookOrdersUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_orders
        )
    }

    fun getMyPersonalDetails(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookPersonalDetailsUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_personal_details
        )
    }

    fun getMyAddresses(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookAddressesUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_addresses
        )
    }

    fun getMyCollectionPoints(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookCollectionPointsUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_collection_points
        )
    }

    fun getMyPaymentCards(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookPaymentCardsUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_payment_cards
        )
    }

    fun getMyContactPrefs(): WebViewFragment {
        return createFragment(
            webViewUtils.buildMyNewLookContactPrefsUrl(settingsRepository.getUserSettings().website!!),
            R.string.my_contact_prefs
        )
    }

    /**
     * Language and country are asserted non-null as well. The token is read once, so the header
     * keeps whatever getIdToken returned when the fragment was created.
     */
    private fun createFragment(url: String, titleId: Int): WebViewFragment {
        val userSettings = settingsRepository.getUserSettings()
        val headers = webViewUtils.buildHeaders(
            userSettings.language!!.code,
            userSettings.countryISOCode!!
        ).apply {
            this["Authorization"] = "Bearer ${authenticationService.getIdToken()}"
        }

        // All screens share these settings: hidden until loaded and then slid in, WebView history
        // used for back presses, and cookies kept across pauses because
        // shouldListenForNetworkChanges is true.
        val config = WebViewConfig(
            titleId = titleId,
            cacheEnabled = true,
            requestHeaders = headers,
            handleBackNavigation = true,
            displayAnimation = true,
            shouldListenForNetworkChanges = true
        )

        val args = Bundle().apply {
            putString("WEB_URL", url)
            putParcelable("WEB_VIEW_CONFIG", config)
        }

        return WebViewFragment().apply { arguments = args }
    }
}
