/*
 * Builds UserSettingsManager instances for Dagger from a settings-store provider and a locale
 * provider. Both providers are resolved on each get, so every call yields a new manager holding
 * whatever store and locale provider they return at that moment.
 */
package com.zalmerix.app.base.ui.components;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.common.LocaleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSettingsManagerFactory implements Factory {
    private final Provider<SettingsStore> settingsStore;
    private final Provider<LocaleProvider> localeProvider;

    public UserSettingsManagerFactory(Provider<SettingsStore> settingsStore,
                                      Provider<LocaleProvider> localeProvider) {
        this.settingsStore = settingsStore;
        this.localeProvider = localeProvider;
    }

    @Override
    public UserSettingsManager get() {
        return createManager();
    }

    public UserSettingsManager createManager() {
        // Nothing is cached here, so separate calls give managers whose settings caches are not
        // shared.
        return new UserSettingsManager(settingsStore.get(), localeProvider.get());
    }


    public static Factory<UserSettingsManager> create(Provider<SettingsStore> settingsStore,
                                                      Provider<LocaleProvider> localeProvider) {
        return new UserSettingsManagerFactory(settingsStore, localeProvider);
    }

}
