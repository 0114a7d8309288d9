/*
 * Dagger factory whose only dependency is a SettingsStore provider. Each get resolves that
 * provider and passes the store into the module, so the module is asked for a resolver on every
 * call. A null result is rejected with NullPointerException.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.util.CountryResolver;
import com.zalmerix.domain.settings.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds CountryResolver from provideCountryResolver, which is fed by the SettingsStore provider.
 */
public final class FormatterProvider implements Factory<CountryResolver> {
  private final AppModule2 module;

  private final Provider<SettingsStore> settingsStore;

  public FormatterProvider(AppModule2 module, Provider<SettingsStore> settingsStore) {
    this.module = module;
    this.settingsStore = settingsStore;
  }

  @Override
  public CountryResolver get() {
    return provideCountryResolver();
  }

  public CountryResolver provideCountryResolver() {
    // The store is fetched inside this call, just before the module runs.
    return Preconditions.checkNotNull(
        module.provideCountryResolver(settingsStore.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CountryResolver> create(
      AppModule2 module, Provider<SettingsStore> settingsStore) {
    return new FormatterProvider(module, settingsStore);
  }
}
