package com.zalmerix.app.base.ui.factory;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces Navigator instances. Each get() wraps the current BaseActivity in a new one.
 */
public final class MapperFactory implements Factory {

  private final Provider<BaseActivity> activityProvider;

  public MapperFactory(Provider<BaseActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Navigator get() {
    return createMapper();
  }

  public Navigator createMapper() {
    return new Navigator(activityProvider.get());
  }


  public static Factory<Navigator> create(Provider<BaseActivity> activity) {
    return new MapperFactory(activity);
  }

}
