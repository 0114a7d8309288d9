/*
 * Converts stored user settings to and from the domain UserSettings. The enum fields (both
 * languages and gender) are stored as ordinal ints and found again by a linear search over the
 * enum's values, with -1 meaning unset. Every other field is copied across unchanged.
 */
package com.zalmerix.external.repository.settings.mapper;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.settings.SettingsDto;
import com.zalmerix.domain.data.settings.Gender;
import com.zalmerix.domain.data.settings.Language;
import com.zalmerix.domain.data.settings.UserSettings;

import javax.inject.Inject;

public class SettingsMapper extends DataMapper<SettingsDto, UserSettings> {

    @Inject
    public SettingsMapper() {
    }


    /**
     * Returns null when no constant has this ordinal, for example the -1 written for an unset
     * gender, so the domain object then gets a null gender.
     */
    private static Gender genderFromOrdinal(final int ordinal) {
        for (Gender gender : Gender.values()) {
            if (gender.ordinal() == ordinal) {
                return gender;
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as for gender, but is public; any ordinal outside 0 to values().length
     * - 1 gives null.
     */
    public static Language languageFromOrdinal(final int ordinal) {
        for (Language language : Language.values()) {
            if (language.ordinal() == ordinal) {
                return language;
            }
        }
        return null;
    }

    @Override
    public UserSettings mapToDomain(final SettingsDto external) {
        // The stored ints depend on the order in which the enums declare their constants, so
        // inserting or reordering constants in Language or Gender makes saved values decode to
        // different constants.
        return new UserSettings(
                languageFromOrdinal(external.getLanguage()),
                languageFromOrdinal(external.getPreviousLanguage()),
                external.getDeliveryCountryName(),
                external.getDeliveryCountryCode(),
                external.getPreviousCountryName(),
                external.getPreviousCountryIsoCode(),
                external.getAppSite(),
                external.getPreviousAppSite(),
                external.getWebsite(),
                external.getPreviousWebsite(),
                genderFromOrdinal(external.getGender()),
                external.isDefault(),
                external.isOnBoardingDone(),
                external.isPushNotificationsEnabled(),
                external.isPushNotificationsSetByUser(),
                external.isSwipeIntroDone(),
                external.isPLPGridViewModeSelected(),
                external.getStoreDistance(),
                external.isStoreDistanceSetByUser(),
                external.isSettingsAppliedByUser()
        );
    }

    /**
     * Arguments are positional, so each must sit where the SettingsDto constructor expects it. The
     * boolean flags here run in a different order from the one mapToDomain passes to UserSettings.
     */
    @Override
    public SettingsDto mapToExternal(final UserSettings domain) {
        // Unset enum values are stored as -1
        return new SettingsDto(
                domain.getLanguage() == null ? -1 : domain.getLanguage().ordinal(),
                domain.getPreviousLanguage() == null ? -1 : domain.getPreviousLanguage().ordinal(),
                domain.getCountryName(),
                domain.getCountryISOCode(),
                domain.getPreviousCountryName(),
                domain.getPreviousCountryISOCode(),
                domain.getAppSite(),
                domain.getPreviousAppSite(),
                domain.getWebsite(),
                domain.getPreviousWebsite(),
                domain.getGender() == null ? -1 : domain.getGender().ordinal(),
                domain.isDefault(),
                domain.isOnBoardingDone(),
                domain.isPushNotificationsEnabled(),
                domain.isPLPGridViewModeSelected(),
                domain.isPushNotificationsSetByUser(),
                domain.isSettingsAppliedByUser(),
                domain.getStoreDistance(),
                domain.isStoreDistanceSetByUser(),
                domain.isSwipeIntroDone());
    }
}
