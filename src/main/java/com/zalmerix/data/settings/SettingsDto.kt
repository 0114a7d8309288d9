/*
 * Holds the app's user settings as a mutable Gson-mapped record, where each property's stored JSON
 * key comes from its @SerializedName rather than its Kotlin name. Most current values sit beside a
 * previous* counterpart (language, country, app site, website), so both can be kept at once.
 * Several flags ending in SetByUser or AppliedByUser stand apart from the values they describe.
 */
package com.zalmerix.data.settings

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.settings.StoreDistance

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use, leaving these defaults in place for keys absent from the JSON. The key
 * "previouswebsite" is all lowercase, unlike its property previousWebsite, and stored data must
 * use that spelling.
 */
data class SettingsDto(
    @SerializedName("language")
    var language: Int = 0,
    @SerializedName("previousLanguage")
    var previousLanguage: Int = 0,
    @SerializedName("deliveryCountryName")
    var deliveryCountryName: String = "United Kingdom",
    @SerializedName("deliveryCountryCode")
    var deliveryCountryCode: String? = null,
    @SerializedName("previousCountryName")
    var previousCountryName: String? = null,
    @SerializedName("previousCountryIsoCode")
    var previousCountryIsoCode: String? = null,
    @SerializedName("appSite")
    var appSite: String = "app-uk-site",
    @SerializedName("previousAppSite")
    var previousAppSite: String? = null,
    @SerializedName("website")
    var website: String = "",
    @SerializedName("previouswebsite")
    var previousWebsite: String? = null,
    @SerializedName("gender")
    var gender: Int = 0,
    @SerializedName("isDefault")
    var isDefault: Boolean = true,
    @SerializedName("isOnBoardingDone")
    var isOnBoardingDone: Boolean = false,
    @SerializedName("isPushNotificationsEnabled")
    var isPushNotificationsEnabled: Boolean = false,
    @SerializedName("isPLPGridViewModeSelected")
    var isPLPGridViewModeSelected: Boolean = false,
    @SerializedName("isPushNotificationsSetByUser")
    var isPushNotificationsSetByUser: Boolean = false,
    @SerializedName("isSettingsAppliedByUser")
    var isSettingsAppliedByUser: Boolean = false,
    @SerializedName("storeDistance")
    var storeDistance: StoreDistance = StoreDistance.MILES,
    @SerializedName("isStoreDistanceSetByUser")
    var isStoreDistanceSetByUser: Boolean = false,
    @SerializedName("isSwipeIntroDone")
    var isSwipeIntroDone: Boolean = false
)
