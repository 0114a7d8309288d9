/*
 * Static helpers fill a BagFragment2's dependencies: the navigator and dialog go in by direct
 * field assignment, and the presenter goes through setPresenter, so whatever that setter does runs
 * during injection.
 */
package com.zalmerix.app.ui.tabhost.bag;

import com.zalmerix.app.ui.tabhost.bag.cart.BagPresenter;
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog;

public final class BagScreenMembersInjector {
  public static void injectModel(BagFragment2 instance, BagNavigator controller) {
    instance.navigator = controller;
  }

  public static void injectBagView(BagFragment2 instance, BagWebViewDialog bagWebView) {
    instance.webViewDialog = bagWebView;
  }

  public static void injectCoordinator(BagFragment2 instance, BagPresenter coordinator) {
    instance.setPresenter(coordinator);
  }
}
