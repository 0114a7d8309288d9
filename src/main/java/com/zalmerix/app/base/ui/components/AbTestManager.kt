/*
 * Maps remote-config experiment values to UI choices: a banner layout resource, a header style,
 * banner visibility and two message variants. Each getter reads its remote value on every call,
 * and any value that matches no case falls back to a fixed default.
 */
package com.zalmerix.app.base.ui.components

import com.zalmerix.app.remoteconfig.RemoteConfig
import com.tigerspike.newlook.R

class AbTestManager(private val remoteConfig: RemoteConfig) {

    /**
     * Any string other than "a" or "b" gives the same layout as "a".
     */
    fun getVisualSearchBannerLayout(): Int = when (remoteConfig.homepageVisualSearchVariant) {
        "a" -> R.layout.homepage_visual_search_banner_a
        "b" -> R.layout.homepage_visual_search_banner_b
        else -> R.layout.homepage_visual_search_banner_a
    }


    /**
     * The style is chosen from homepageStoreFinderVariant; any unmatched value gives STATIC.
     */
    fun getPlpHeaderStyle() = when (remoteConfig.homepageStoreFinderVariant) {
        AbTestVariant.STATIC.value -> AbTestVariant.STATIC
        AbTestVariant.EXPANDING.value -> AbTestVariant.EXPANDING
        else -> AbTestVariant.STATIC
    }
    /**
     * The remote value is compared with each CarouselVariant's Boolean, and any value matching
     * neither gives HIDE.
     */
    fun getHomeBannerVisibility() = when(remoteConfig.isBagReservationVariant){
        CarouselVariant.SHOW.value -> CarouselVariant.SHOW
        CarouselVariant.HIDE.value -> CarouselVariant.HIDE
        else -> CarouselVariant.HIDE
    }
    /**
     * Only an exact true selects TAGGSTAR, and every other value selects CONTROL.
     */
    fun getSearchVariant() = when(remoteConfig.isTaggstarMessageEnabled){
        true ->  MessageVariant.TAGGSTAR
        else ->  MessageVariant.CONTROL
    }
    fun getCheckoutVariant() = when(remoteConfig.isTaggstarPlpMessageEnabled){
        true ->  MessageVariant.TAGGSTAR
        else ->  MessageVariant.CONTROL
    }


}
