/*
 * Writes a WebViewConfig to an Android Parcel and reads it back through CREATOR. It checks that
 * the result equals the original and that the named flags return in their places.
 */
package com.zalmerix.app.ui.webview

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A web page's config travels in the fragment's arguments: headers and flags come back in order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewConfigTest {

    @Test
    fun configSurvivesTheParcelWithItsHeadersAndFlags() {
        val config = WebViewConfig(7, true, hashMapOf("Authorization" to "Bearer t", "X-NLK-COUNTRY" to "GB"),
                shouldListenForNetworkChanges = false, cacheEnabled = true, displayAnimation = false)
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        // Rewinds to the start so that createFromParcel reads from the first written value.
        parcel.setDataPosition(0)

        val back = WebViewConfig.CREATOR.createFromParcel(parcel)

        assertEquals(config, back)
        // The two flags hold different values, so a read that swapped their order would show up
        // here.
        assertEquals(false to true, back.shouldListenForNetworkChanges to back.cacheEnabled)
    }
}
