/*
 * Builds a GeolocationPresenter around a LocationService taken from its provider on each get();
 * DomainServiceFactory supplies LocationService from a SettingsStore, so a presenter can sit at
 * the end of that chain.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.location.LocationService;
import com.zalmerix.app.ui.webview.GeolocationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies GeolocationPresenter from ActivityModule.createLocationPresenter.
 */
public final class ScreenControllerFactory implements Factory<GeolocationPresenter> {
  private final ActivityModule module;

  /**
   * Called on each get(), so each presenter may get its own LocationService unless that binding is
   * scoped.
   */
  private final Provider<LocationService> locationServiceProvider;

  public ScreenControllerFactory(ActivityModule module,
      Provider<LocationService> locationServiceProvider) {
    this.module = module;
    this.locationServiceProvider = locationServiceProvider;
  }

  @Override
  public GeolocationPresenter get() {
    return provideScreenController();
  }

  public GeolocationPresenter provideScreenController() {
    // A null presenter throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.createLocationPresenter(locationServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeolocationPresenter> create(ActivityModule module,
      Provider<LocationService> locationServiceProvider) {
    return new ScreenControllerFactory(module, locationServiceProvider);
  }
}
