/*
 * Home deep link carrying only the campaign value, empty when absent.
 */
package com.zalmerix.app.ui.deeplink

data class HomeLink(
    val campaignName: String
) : DeepLink()
