/*
 * Dagger factory that returns whatever ActivityModule.getActivity() gives, typed as BaseActivity.
 * It has no providers to resolve.
 */
package com.zalmerix.app.di2;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCommonViewFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public ProvideCommonViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    // getActivity() is called on each get(); a null result throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(module.getActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseActivity> create(ActivityModule module) {
    return new ProvideCommonViewFactory(module);
  }
}
