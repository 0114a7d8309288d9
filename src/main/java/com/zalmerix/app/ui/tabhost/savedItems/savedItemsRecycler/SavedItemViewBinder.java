/*
 * Static setters that write a presenter and a DialogManager directly into a SavedItemView's
 * package-visible injected fields.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import com.zalmerix.app.base.ui.view.helper.DialogManager;

public final class SavedItemViewBinder {

  public static void setPresenter(SavedItemView types, SavedItemPresenter presenter) {
    types.presenter = presenter;
  }

  public static void setAlertDialog(SavedItemView types, DialogManager dialog) {
    types.dialog = dialog;
  }
}
