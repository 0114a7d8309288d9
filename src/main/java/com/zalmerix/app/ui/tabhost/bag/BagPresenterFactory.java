/*
 * Builds a BagNavigator on demand by asking the module's provideNavigator for one, with the
 * current BaseActivity and BaseNavigatorContract taken from their providers. The constructor and
 * create only store references, so nothing is resolved until get() or provideNavigator() runs.
 */
package com.zalmerix.app.ui.tabhost.bag;

import com.zalmerix.app.base.ui.factory.BaseNavigatorContract;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces a BagNavigator from BagComponent2.BagModule.provideNavigator, given a BaseActivity
 * and a BaseNavigator. Nothing is cached, so each get() builds a new navigator.
 */
public final class BagPresenterFactory implements Factory {
  private final BagComponent2.BagModule module;

  /**
   * viewProvider's BaseActivity is the first argument to provideNavigator and controllerProvider's
   * BaseNavigatorContract the second.
   */
  private final Provider<BaseActivity> viewProvider;

  private final Provider<BaseNavigatorContract> controllerProvider;

  public BagPresenterFactory(
      BagComponent2.BagModule module,
      Provider<BaseActivity> viewProvider,
      Provider<BaseNavigatorContract> controllerProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public Object get() {
    return provideNavigator();
  }

  public static Factory<BagNavigator> create(
      BagComponent2.BagModule module,
      Provider<BaseActivity> viewProvider,
      Provider<BaseNavigatorContract> controllerProvider) {
    return new BagPresenterFactory(module, viewProvider, controllerProvider);
  }

  public BagNavigator provideNavigator() {
    // Both providers are queried again on every call, the activity first; a null navigator from
    // the module throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideNavigator(viewProvider.get(), controllerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
