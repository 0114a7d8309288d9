/*
 * Builds a BagWebViewDialog through BagComponent2.BagModule's provideWebViewDialog from a
 * GeolocationPresenter resolved at call time. It mirrors BagViewFactory but uses a different
 * module class.
 */
package com.zalmerix.app.ui.tabhost.bag;

import com.zalmerix.app.ui.webview.GeolocationPresenter;
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Also yields a BagWebViewDialog, but through BagComponent2.BagModule.provideWebViewDialog
 * instead of BagFragmentModule. Each get() creates a new dialog.
 */
public final class BagViewModuleFactory implements Factory {
  private final BagComponent2.BagModule module;

  private final Provider<GeolocationPresenter> presenterProvider;

  public BagViewModuleFactory(BagComponent2.BagModule module,
      Provider<GeolocationPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public Object get() {
    return provideBagView();
  }

  public static Factory<BagWebViewDialog> create(BagComponent2.BagModule module,
      Provider<GeolocationPresenter> presenterProvider) {
    return new BagViewModuleFactory(module, presenterProvider);
  }

  public BagWebViewDialog provideBagView() {
    // Each call asks presenterProvider for a presenter before the module runs. A null dialog
    // throws NullPointerException with the message shown instead of reaching the caller.
    return Preconditions.checkNotNull(module.provideWebViewDialog(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
