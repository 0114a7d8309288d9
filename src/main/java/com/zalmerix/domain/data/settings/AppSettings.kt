/*
 * Settings snapshot whose only mutable field is isLocationPermissionDenied; appReviewStatus and
 * dismissed have defaults, so callers must supply the other five.
 */
package com.zalmerix.domain.data.settings

data class AppSettings (
        val hasSharedPrefsConverted:Boolean,
        val startupCount: Int,
        val appReviewStatus: AppReviewStatus = AppReviewStatus.UNKNOWN,
        val versionCode: Int,
        val orderPurchased: Boolean,
        var isLocationPermissionDenied: Boolean,
        val dismissed: Boolean = false)
