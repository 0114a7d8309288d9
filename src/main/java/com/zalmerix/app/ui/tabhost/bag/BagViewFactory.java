/*
 * Creates a BagWebViewDialog by resolving a GeolocationPresenter and handing it to the module's
 * createBagView. The constructor and create only capture the module and provider.
 */
package com.zalmerix.app.ui.tabhost.bag;

import com.zalmerix.app.ui.webview.GeolocationPresenter;
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a BagWebViewDialog through BagComponent.BagFactory.createBagView from a
 * GeolocationPresenter. Each get() creates a new dialog.
 */
public final class BagViewFactory implements Factory {
  private final BagComponent.BagFactory module;

  private final Provider<GeolocationPresenter> presenterProvider;

  public BagViewFactory(BagComponent.BagFactory module,
      Provider<GeolocationPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public Object get() {
    return provideBagView();
  }

  public static Factory<BagWebViewDialog> create(BagComponent.BagFactory module,
      Provider<GeolocationPresenter> presenterProvider) {
    return new BagViewFactory(module, presenterProvider);
  }

  public BagWebViewDialog provideBagView() {
    // The presenter provider is queried on each call, so whether two dialogs share a presenter
    // depends on that provider. A null dialog from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.createBagView(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
