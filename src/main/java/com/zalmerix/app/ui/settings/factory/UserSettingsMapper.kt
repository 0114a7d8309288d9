/*
 * Converts a domain UserSettings into the UI-layer UserSettingsModel, copying every field across
 * unchanged except three that get defaults when null: gender falls back to FEMALE, language to
 * what Language.findLanguage returns for Locale.ENGLISH, and store distance to MILES. The class
 * holds no state and takes no dependencies, so the injector can build a fresh instance wherever
 * one is needed.
 */
package com.zalmerix.app.ui.settings.factory

import com.zalmerix.app.base.ui.mapping.Mapper
import com.zalmerix.app.ui.settings.model.UserSettingsModel
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.settings.UserSettings

import java.util.Locale
import javax.inject.Inject

class UserSettingsMapper @Inject constructor() : Mapper<UserSettingsModel, UserSettings> {
    /**
     * The model declares gender and storeDistance as non-null, so the fallbacks below are what let
     * a UserSettings with those fields unset be mapped at all.
     */
    override fun map(source: UserSettings): UserSettingsModel {
        val gender = source.gender ?: Gender.FEMALE
        // Only the current language gets a fallback; previousLanguage and the other
        // previous-values below pass through even when null.
        val language = source.language ?: Language.findLanguage(Locale.ENGLISH)
        val previousLanguage = source.previousLanguage
        val countryName = source.countryName
        val countryIsoCode = source.countryISOCode
        val previousCountryName = source.previousCountryName
        val previousCountryIsoCode = source.previousCountryISOCode
        val appSite = source.appSite
        val previousAppSite = source.previousAppSite
        val website = source.website
        val previousWebsite = source.previousWebsite
        val isDefault = source.isDefault
        val isOnBoardingDone = source.isOnBoardingDone
        val isPushNotificationsEnabled = source.isPushNotificationsEnabled
        val isPushNotificationsSetByUSer = source.isPushNotificationsSetByUser
        val isSettingsAppliedByUser = source.isSettingsAppliedByUser
        // A null distance unit becomes MILES, and isStoreDistanceSetByUser is copied as is rather
        // than being derived from whether this fallback was used.
        val storeDistance = source.storeDistance ?: StoreDistance.MILES
        val isStoreDistanceSetByUser = source.isStoreDistanceSetByUser
        val isPLPGridViewModeSelected = source.isPLPGridViewModeSelected

        return UserSettingsModel(
            gender = gender,
            language = language,
            previousLanguage = previousLanguage,
            countryName = countryName,
            countryIsoCode = countryIsoCode,
            previousCountryName = previousCountryName,
            previousCountryIsoCode = previousCountryIsoCode,
            appSite = appSite,
            previousAppSite = previousAppSite,
            website = website,
            previousWebsite = previousWebsite,
            isDefault = isDefault,
            isOnBoardingDone = isOnBoardingDone,
            isPushNotificationsEnabled = isPushNotificationsEnabled,
            isPushNotificationsSetByUser = isPushNotificationsSetByUSer,
            isSettingsAppliedByUser = isSettingsAppliedByUser,
            storeDistance = storeDistance,
            isStoreDistanceSetByUser = isStoreDistanceSetByUser,
            isPLPGridViewModeSelected = isPLPGridViewModeSelected
        )
    }
}
