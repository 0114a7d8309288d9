/*
 * Static setters that assign a presenter and a remote configuration object straight into a
 * SavedItemIndicatorView's package-visible fields, one field per method.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator;

import com.zalmerix.app.remoteconfig.RemoteConfig;

public final class SavedItemIndicatorBinder {

  public static void setPresenter(SavedItemIndicatorView types, SavedItemIndicatorPresenter presenter) {
    types.presenter = presenter;
  }

  public static void setEventSource(SavedItemIndicatorView types, RemoteConfig eventSource) {
    types.remoteConfigValues = eventSource;
  }
}
