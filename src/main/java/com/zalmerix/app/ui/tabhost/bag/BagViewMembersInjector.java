/*
 * Static helpers write a BagWebViewDialog and a ViewModelFactory straight into a BagFragment's
 * fields; injectNavigator sets viewModelFactory, and values are stored as given, null included.
 */
package com.zalmerix.app.ui.tabhost.bag;

import com.zalmerix.app.viewmodel.ViewModelFactory;
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog;

public final class BagViewMembersInjector {
  public static void injectView(BagFragment instance, BagWebViewDialog bagWebView) {
    instance.webViewDialog = bagWebView;
  }

  public static void injectNavigator(BagFragment instance, ViewModelFactory presentationModel) {
    instance.viewModelFactory = presentationModel;
  }
}
