/*
 * Finds the five views SavedItemsFragment needs in the inflated root by id. On unbind it nulls
 * each field and drops the fragment. The fragment's null checks on savedItemsRecyclerView depend
 * on this nulling to skip updates once the views are unbound.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.tigerspike.newlook.R;

public class SavedItemsFragment_ViewBinding implements Unbinder {
  private SavedItemsFragment target;

  public SavedItemsFragment_ViewBinding(SavedItemsFragment target, View source) {
    this.target = target;

    target.noSavedItemsView = butterknife.internal.Utils.findRequiredView(source, R.id.no_saved_items, "field 'noSavedItemsView'");
    target.exploreNewLookButton = butterknife.internal.Utils.findRequiredView(source, R.id.explore_new_look_saved_items_btn, "field 'exploreNewLookButton'");
    target.signInButton = butterknife.internal.Utils.findRequiredView(source, R.id.no_saved_items_sign_in_btn, "field 'signInButton'");
    target.loadingSpinner = butterknife.internal.Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingSpinner'");
    // Unlike the other lookups, this one also checks the view's type, so a non-RecyclerView with
    // this id fails here rather than at first use.
    target.savedItemsRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.saved_items_recycler_view, "field 'savedItemsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SavedItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noSavedItemsView = null;
    target.exploreNewLookButton = null;
    target.signInButton = null;
    target.loadingSpinner = null;
    target.savedItemsRecyclerView = null;
  }
}
