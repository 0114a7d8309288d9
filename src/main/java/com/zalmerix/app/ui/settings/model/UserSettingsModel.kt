/*
 * Holds the user's settings for the UI as nineteen read-only constructor properties, of which only
 * gender, language, countryName, countryIsoCode, website and storeDistance are public. equals,
 * hashCode and toString are written by hand and each covers all nineteen properties, private ones
 * included. Two models therefore compare equal only when every previous-value and flag also
 * matches, not just the visible fields. Adding or removing a property means updating all three
 * methods together, or equal objects could hash differently.
 */
package com.zalmerix.app.ui.settings.model

import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.StoreDistance

/**
 * gender and storeDistance are the only non-null non-Boolean properties, which is why the mapper
 * supplies defaults for exactly those.
 */
class UserSettingsModel(
    val gender: Gender,
    val language: Language?,
    private val previousLanguage: Language?,
    val countryName: String?,
    val countryIsoCode: String?,
    private val previousCountryName: String?,
    private val previousCountryIsoCode: String?,
    private val appSite: String?,
    private val previousAppSite: String?,
    val website: String?,
    private val previousWebsite: String?,
    private val isDefault: Boolean,
    private val isOnBoardingDone: Boolean,
    private val isPushNotificationsEnabled: Boolean,
    private val isPushNotificationsSetByUser: Boolean,
    private val isSettingsAppliedByUser: Boolean,
    val storeDistance: StoreDistance,
    private val isStoreDistanceSetByUser: Boolean,
    private val isPLPGridViewModeSelected: Boolean
) {

    /**
     * Private properties of other can be read here because the check runs inside the same class,
     * so hidden flags still count toward equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSettingsModel) return false

        // Comparison stops at the first mismatch; Kotlin's != is null-safe, so two null strings or
        // languages count as equal.
        if (gender != other.gender) return false
        if (language != other.language) return false
        if (previousLanguage != other.previousLanguage) return false
        if (countryName != other.countryName) return false
        if (countryIsoCode != other.countryIsoCode) return false
        if (previousCountryName != other.previousCountryName) return false
        if (previousCountryIsoCode != other.previousCountryIsoCode) return false
        if (appSite != other.appSite) return false
        if (previousAppSite != other.previousAppSite) return false
        if (website != other.website) return false
        if (previousWebsite != other.previousWebsite) return false
        if (isDefault != other.isDefault) return false
        if (isOnBoardingDone != other.isOnBoardingDone) return false
        if (isPushNotificationsEnabled != other.isPushNotificationsEnabled) return false
        if (isPushNotificationsSetByUser != other.isPushNotificationsSetByUser) return false
        if (isSettingsAppliedByUser != other.isSettingsAppliedByUser) return false
        if (storeDistance != other.storeDistance) return false
        if (isStoreDistanceSetByUser != other.isStoreDistanceSetByUser) return false
        if (isPLPGridViewModeSelected != other.isPLPGridViewModeSelected) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier fold over the same properties equals checks, with a null
     * counted as 0 and a Boolean as 1 or 0. Example: if gender hashes to g, language is null and
     * previousLanguage hashes to p, the value after three steps is 31*(31*g + 0) + p. Integer
     * overflow simply wraps, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        // gender is non-null, so it seeds the result without a null check.
        var result = gender.hashCode()
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (previousLanguage?.hashCode() ?: 0)
        result = 31 * result + (countryName?.hashCode() ?: 0)
        result = 31 * result + (countryIsoCode?.hashCode() ?: 0)
        result = 31 * result + (previousCountryName?.hashCode() ?: 0)
        result = 31 * result + (previousCountryIsoCode?.hashCode() ?: 0)
        result = 31 * result + (appSite?.hashCode() ?: 0)
        result = 31 * result + (previousAppSite?.hashCode() ?: 0)
        result = 31 * result + (website?.hashCode() ?: 0)
        result = 31 * result + (previousWebsite?.hashCode() ?: 0)
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + (if (isOnBoardingDone) 1 else 0)
        result = 31 * result + (if (isPushNotificationsEnabled) 1 else 0)
        result = 31 * result + (if (isPushNotificationsSetByUser) 1 else 0)
        result = 31 * result + (if (isSettingsAppliedByUser) 1 else 0)
        // storeDistance is non-null, so it needs no 0 fallback.
        result = 31 * result + storeDistance.hashCode()
        result = 31 * result + (if (isStoreDistanceSetByUser) 1 else 0)
        result = 31 * result + (if (isPLPGridViewModeSelected) 1 else 0)
        return result
    }

    /**
     * Includes every private property, so logging a model prints the previous country, site and
     * website values as well.
     */
    override fun toString(): String {
        return "UserSettingsModel(" +
                "gender=$gender, " +
                "language=$language, " +
                "previousLanguage=$previousLanguage, " +
                "countryName=$countryName, " +
                "countryIsoCode=$countryIsoCode, " +
                "previousCountryName=$previousCountryName, " +
                "previousCountryIsocode=$previousCountryIsoCode, " +
                "appSite=$appSite, " +
                "previousAppSite=$previousAppSite, " +
                "website=$website, " +
                "previousWebsite=$previousWebsite, " +
                "isDefault=$isDefault, " +
                "isOnBoardingDone=$isOnBoardingDone, " +
                "isPushNotificationsEnabled=$isPushNotificationsEnabled, " +
                "isPushNotificationsSetByUser=$isPushNotificationsSetByUser, " +
                "isSettingsAppliedByUser=$isSettingsAppliedByUser, " +
                "storeDistance=$storeDistance, " +
                "isStoreDistanceSetByUser=$isStoreDistanceSetByUser, " +
                "isPLPGridViewModeSelected=$isPLPGridViewModeSelected" +
                ")"
    }
}
