/*
 * This test checks that AbTestManager picks layouts and variants from remote-config values and
 * falls back when a value is unknown. A proxy RemoteConfig stands in for the real source.
 */
package com.zalmerix.app.base.ui.components

import com.tigerspike.newlook.R
import com.zalmerix.app.remoteconfig.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class AbTestManagerTest {

    /** Remote config answering the given getters; every other flag is off. */
    private fun config(vararg values: Pair<String, Any>): RemoteConfig =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteConfig::class.java)) { _, method, _ ->
            values.toMap()[method.name] ?: if (method.returnType == Boolean::class.javaPrimitiveType) false else ""
        } as RemoteConfig

    @Test
    fun variantsFollowRemoteConfigAndUnknownValuesFallBack() {
        // Variant "b" selects the B banner layout and the expanding header. With the Taggstar flag
        // on, search uses TAGGSTAR while checkout stays CONTROL.
        val b = AbTestManager(config("getHomepageVisualSearchVariant" to "b",
            "getHomepageStoreFinderVariant" to "b", "isTaggstarMessageEnabled" to true))
        assertEquals(R.layout.homepage_visual_search_banner_b, b.getVisualSearchBannerLayout())
        assertEquals(AbTestVariant.EXPANDING, b.getPlpHeaderStyle())
        assertEquals(MessageVariant.TAGGSTAR, b.getSearchVariant())
        assertEquals(MessageVariant.CONTROL, b.getCheckoutVariant())

        // The unknown value "z" falls back to the A layout, the STATIC header and a hidden home
        // banner.
        val unknown = AbTestManager(config("getHomepageVisualSearchVariant" to "z",
            "getHomepageStoreFinderVariant" to "z"))
        assertEquals(R.layout.homepage_visual_search_banner_a, unknown.getVisualSearchBannerLayout())
        assertEquals(AbTestVariant.STATIC, unknown.getPlpHeaderStyle())
        assertEquals(CarouselVariant.HIDE, unknown.getHomeBannerVisibility())
    }
}
