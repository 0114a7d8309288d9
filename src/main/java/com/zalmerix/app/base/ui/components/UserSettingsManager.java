/*
 * Caches a UserSettings object read from a SettingsStore, lets callers change flags and
 * previous-value fields on that cached copy, and writes it back through the store on save.
 * getSettings rereads from the store on every call and replaces the cache; if parsing fails, it
 * asks the store to refresh and reads once more. The flag and previous-value methods dereference
 * the cache without a check, so getSettings or a set method must run first. The many short methods
 * are aliases that delegate to getSettings, setSettings or saveSettings.
 */
package com.zalmerix.app.base.ui.components;

import com.google.gson.JsonSyntaxException;
import com.zalmerix.domain.data.settings.Language;
import com.zalmerix.domain.data.settings.UserSettings;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.common.LocaleProvider;

import javax.inject.Inject;

public class UserSettingsManager {

    private final SettingsStore settingsStore;
    private final LocaleProvider localeProvider;
    /**
     * Holds the last settings read or set. It is null until getSettings or a set method runs, and
     * saveSettings skips the write while it is null.
     */
    private UserSettings settings;

    @Inject
    public UserSettingsManager(SettingsStore settingsStore, LocaleProvider localeProvider) {
        this.settingsStore = settingsStore;
        this.localeProvider = localeProvider;

    }


    /**
     * Reassigns the cache from the store on every call, so a later saveSettings writes whatever
     * the store returned here rather than an object passed earlier to setSettings.
     */
    public UserSettings getSettings() {
        try {
            settings = settingsStore.getUserSettings();
        } catch (JsonSyntaxException e) {
            // Stored settings could not be parsed: refresh them and read again
            settingsStore.refreshSettings();
            // A second parse failure is not caught and propagates to the caller.
            settings = settingsStore.getUserSettings();
        }
        return settings;
    }

    public UserSettings getUserSettings() { return getSettings(); }

    public UserSettings getCurrent() { return getSettings(); }

    public UserSettings get() { return getSettings(); }

    /**
     * Only replaces the cache; nothing reaches the store until saveSettings runs.
     */
    public void setSettings(UserSettings settings) {
        this.settings = settings;
    }

    public void setUserSettings(UserSettings settings) { setSettings(settings); }

    public void set(UserSettings settings) { setSettings(settings); }


    /**
     * Calling this before any get or set does nothing, because the cache is still null.
     */
    public void saveSettings() {
        if ((settings != null)) {
            settingsStore.setUserSettings(settings);
        }
    }

    /**
     * The cache is set first so the no-argument save writes this object; a null argument clears
     * the cache and nothing is written.
     */
    public void saveSettings(UserSettings settings) {
        setSettings(settings);
        saveSettings();
    }

    public void saveUserSettings(UserSettings settings) { saveSettings(settings); }

    public void save(UserSettings settings) { saveSettings(settings); }

    public void save() { saveSettings(); }

    public void persist() { saveSettings(); }

    public void flush() { saveSettings(); }

    /** Rereads the stored settings into the cache. */
    public void sync() { getSettings(); }

    /** Hands the cached settings to the store, which writes them and tells its observers of a new country. */
    public void notifySettingsChanged() { saveSettings(); }

    /** Makes the language of the cached settings the app's locale. */
    public void applyLocale() { localeProvider.setLocale(settings.getLanguage().locale); }

    /**
     * Nulls all five previous-value fields on the cached settings only; the store is untouched
     * until a save.
     */
    public void clearPreviousSettings() {
        savePreviousSettings(null, null, null, null, null);
    }

    /**
     * Copies the current language, country name, ISO code, app site and website into the matching
     * previous fields, in the parameter order savePreviousSettings expects.
     */
    public void captureCurrentAsPrevious() {
        savePreviousSettings(settings.getLanguage(), settings.getCountryName(), settings.getCountryISOCode(), settings.getAppSite(), settings.getWebsite());
    }

    public void markSwipeIntroDone(Boolean swipeIntroDone) {
        settings.setSwipeIntroDone(swipeIntroDone);
    }

    public void setSwipeIntroDone(Boolean swipeIntroDone) { markSwipeIntroDone(swipeIntroDone); }

    /**
     * Only ever sets the flag to true; no method in this class clears it.
     */
    public void markOnBoardingDone() {
        settings.setOnBoardingDone(true);
    }

    public void markOnboardingShown() { markOnBoardingDone(); }

    public void setPushNotificationsEnabled(boolean enabled) { settings.setPushNotificationsEnabled(enabled); }

    public void setPushNotificationsSetByUser(boolean setByUser) { settings.setPushNotificationsSetByUser(setByUser); }

    /**
     * Writes the set-by-user push flag; there is no separate prompted field.
     */
    public void setPermissionPrompted(boolean prompted) { setPushNotificationsSetByUser(prompted); }

    /**
     * Records on the cached settings that the user has chosen them, as resetToDefault does;
     * persist() writes it.
     */
    public void trackSettingsChange() { resetToDefault(); }

    /**
     * Clears the default flag and marks the settings as applied by the user, on the cache only.
     */
    public void resetToDefault() {
        settings.setDefault(false);
        settings.setSettingsAppliedByUser(true);

    }

    /**
     * The arguments are positional, so callers must pass language, country name, ISO code, app
     * site and website in that order.
     */
    private void savePreviousSettings(Language previousLanguage, String country, String isoCode, String appSite, String website) {
        settings.setPreviousLanguage(previousLanguage);
        settings.setPreviousCountryName(country);
        settings.setPreviousCountryISOCode(isoCode);
        settings.setPreviousAppSite(appSite);
        settings.setPreviousWebsite(website);
    }
}
