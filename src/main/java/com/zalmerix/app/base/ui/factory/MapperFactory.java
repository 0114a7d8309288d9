/*
 * get and createMapper follow the same path. The activity provider is read afresh on every call,
 * so the navigator receives whatever activity the provider holds at that moment, and create only
 * wraps the constructor.
 */
package com.zalmerix.app.base.ui.factory;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces BaseNavigator instances. Each get() wraps the current BaseActivity in a new one.
 */
public final class MapperFactory implements Factory<BaseNavigator> {

  private final Provider<BaseActivity> activityProvider;

  public MapperFactory(Provider<BaseActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public BaseNavigator get() {
    return createMapper();
  }

  public BaseNavigator createMapper() {
    return new BaseNavigator(activityProvider.get());
  }


  public static Factory<BaseNavigator> create(Provider<BaseActivity> activity) {
    return new MapperFactory(activity);
  }

}
