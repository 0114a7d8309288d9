/*
 * Supplies a new UserSettingsMapper on every get call. It does this through one shared stateless
 * factory instance, which create hands out instead of building another factory.
 */
package com.zalmerix.app.ui.settings.factory;

import dagger.internal.Factory;

public final class SharedPresenterFactory implements Factory<UserSettingsMapper> {
  @Override
  public UserSettingsMapper get() {return createPresenter();}

  public UserSettingsMapper createPresenter() {
    return new UserSettingsMapper();
  }

  public static Factory<UserSettingsMapper> create() {return INSTANCE;}

  /**
   * The factory holds no state, so a single instance can back every create call.
   */
  private static final SharedPresenterFactory INSTANCE = new SharedPresenterFactory();
}
