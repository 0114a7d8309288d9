/*
 * Supplies SharedPreferences by handing the Application from its provider to
 * PreferencesModule.provideSharedPreferences on each get(); NotificationManagerFactory is one
 * consumer of this type.
 */
package com.zalmerix.app.di2;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final PreferencesModule module;

  /**
   * The Application is requested again on every get().
   */
  private final Provider<Application> applicationProvider;

  public SharedPreferencesFactory(PreferencesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences();
  }

  public SharedPreferences providePreferences() {
    // Which preferences file is opened is decided inside PreferencesModule; a null return throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideSharedPreferences(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(PreferencesModule module,
      Provider<Application> applicationProvider) {
    return new SharedPreferencesFactory(module, applicationProvider);
  }
}
