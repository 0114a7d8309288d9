/*
 * Declares the settings store: getters and setters for the app and user settings, Observable
 * streams of both, clear and refresh, the signed-in and sync flags, and the last tab chosen in
 * explore and in the merged bag.
 */
package com.zalmerix.domain.settings;

import com.zalmerix.domain.data.settings.AppSettings;
import com.zalmerix.domain.data.settings.UserContext;
import com.zalmerix.domain.data.settings.UserSettings;
import io.reactivex.Observable;

/**
 * A Java interface, so Kotlin callers may read the getters both as functions and as properties.
 */
public interface SettingsStore {
    void setLastSelectedExploreTab(int tab);
    void clearSettings();
    void refreshSettings();
    Observable<AppSettings> observeAppSettings();
    Observable<UserSettings> observeUserSettings();
    void setAppSettings(AppSettings appSettings);
    UserContext getUserContext();
    void setLastSelectedMergedBagTab(int tab);
    void setUserSettings(UserSettings userSettings);
    /**
     * CountryResolver reads this as the userSettings property and copes with null, taking no
     * country code from it.
     */
    UserSettings getUserSettings();
    AppSettings getAppSettings();
    boolean isSignedIn();
    void setSyncEnabled(boolean enabled);
}
