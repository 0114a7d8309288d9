/*
 * Finds the two buttons of SavedItemEmptyView in the given root by id and clears them on unbind.
 * Each lookup requires the view to exist, and the quoted field name is used in the failure
 * message.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import android.view.View;

import butterknife.Unbinder;

import com.tigerspike.newlook.R;

public class SavedItemEmptyView_ViewBinding implements Unbinder {
  private SavedItemEmptyView target;

  public SavedItemEmptyView_ViewBinding(SavedItemEmptyView target, View source) {
    this.target = target;

    target.signInButton = butterknife.internal.Utils.findRequiredView(source, R.id.no_saved_items_sign_in_btn, "field 'signInButton'");
    target.exploreNewLookButton = butterknife.internal.Utils.findRequiredView(source, R.id.explore_new_look_saved_items_btn, "field 'exploreNewLookButton'");
  }

  @Override
  public void unbind() {
    SavedItemEmptyView target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signInButton = null;
    target.exploreNewLookButton = null;
  }
}
