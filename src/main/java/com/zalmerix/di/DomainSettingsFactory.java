/*
 * Dagger factory for the SettingsStore, which RepositoryModule builds from a value store of
 * SettingsDto, a value store of AppSettings and a SettingsMapper. Each get reads the three
 * providers again and passes their values to provideSettingsRepository, so the factory itself
 * caches nothing.
 */
package com.zalmerix.di;

import com.zalmerix.data.settings.SettingsDto;
import com.zalmerix.domain.data.settings.AppSettings;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.repository.ValueStore;
import com.zalmerix.external.repository.settings.mapper.SettingsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainSettingsFactory implements Factory<SettingsStore> {
  private final RepositoryModule module;

  private final Provider<ValueStore<SettingsDto>> settingsDtoRepositoryProvider;

  private final Provider<ValueStore<AppSettings>> appSettingsRepositoryProvider;

  /**
   * Supplies the SettingsMapper, which is passed third to the module.
   */
  private final Provider<SettingsMapper> localStoreProvider;

  public DomainSettingsFactory(RepositoryModule module,
      Provider<ValueStore<SettingsDto>> settingsDtoRepositoryProvider,
      Provider<ValueStore<AppSettings>> appSettingsRepositoryProvider,
      Provider<SettingsMapper> localStoreProvider) {
    this.module = module;
    this.settingsDtoRepositoryProvider = settingsDtoRepositoryProvider;
    this.appSettingsRepositoryProvider = appSettingsRepositoryProvider;
    this.localStoreProvider = localStoreProvider;
  }

  @Override public SettingsStore get() {
    return provideSettings();
  }

  public SettingsStore provideSettings() {
    // The argument order is SettingsDto store, AppSettings store, then mapper. A null result
    // throws a NullPointerException with the shown message rather than reaching the caller.
    return Preconditions.checkNotNull(module.provideSettingsRepository(settingsDtoRepositoryProvider.get(), appSettingsRepositoryProvider.get(), localStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsStore> create(RepositoryModule module,
      Provider<ValueStore<SettingsDto>> settingsDtoRepositoryProvider,
      Provider<ValueStore<AppSettings>> appSettingsRepositoryProvider,
      Provider<SettingsMapper> localStoreProvider) {
    // Only stores the module and providers; nothing is built until get is called.
    return new DomainSettingsFactory(module, settingsDtoRepositoryProvider, appSettingsRepositoryProvider, localStoreProvider);
  }
}
