/*
 * Supplies LocationService from ActivityModule.provideLocationProvider, feeding it a SettingsStore
 * drawn from its provider on every get(). Nothing is cached here, so repeated get() calls repeat
 * the module call.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.location.LocationService;
import com.zalmerix.domain.settings.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DomainServiceFactory implements Factory<LocationService> {
  private final ActivityModule module;

  private final Provider<SettingsStore> domainServiceProvider;

  public DomainServiceFactory(ActivityModule module,
      Provider<SettingsStore> domainServiceProvider) {
    this.module = module;
    this.domainServiceProvider = domainServiceProvider;
  }

  @Override
  public LocationService get() {
    return provideLocationService();
  }

  public LocationService provideLocationService() {
    // A null LocationService from the module throws NullPointerException with the message shown
    // instead of being returned.
    return Preconditions.checkNotNull(module.provideLocationProvider(domainServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationService> create(ActivityModule module,
      Provider<SettingsStore> domainServiceProvider) {
    return new DomainServiceFactory(module, domainServiceProvider);
  }
}
