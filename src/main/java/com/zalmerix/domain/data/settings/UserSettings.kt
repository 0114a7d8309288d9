/*
 * Holds a user's settings as one mutable record, keeping current and previous values side by side
 * for language, country, app site and website.
 */
package com.zalmerix.domain.data.settings

/**
 * Every property has a default, so UserSettings() gives null choices, false flags and MILES.
 * Because they are var, equals and hashCode shift after any mutation.
 */
data class UserSettings(
    var language: Language? = null,
    var previousLanguage: Language? = null,
    var countryName: String? = null,
    var countryISOCode: String? = null,
    var previousCountryName: String? = null,
    var previousCountryISOCode: String? = null,
    var appSite: String? = null,
    var previousAppSite: String? = null,
    var website: String? = null,
    var previousWebsite: String? = null,
    var gender: Gender? = null,
    var isDefault: Boolean = false,
    var isOnBoardingDone: Boolean = false,
    var isPushNotificationsEnabled: Boolean = false,
    var isPushNotificationsSetByUser: Boolean = false,
    var isSwipeIntroDone: Boolean = false,
    var isPLPGridViewModeSelected: Boolean = false,
    var storeDistance: StoreDistance = StoreDistance.MILES,
    var isStoreDistanceSetByUser: Boolean = false,
    var isSettingsAppliedByUser: Boolean = false
)
