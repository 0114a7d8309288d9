/*
 * Declares the saved items screen: a list of saved items, an app bar, and three included layouts
 * for the empty card, an error container and a progress bar, all inside a ConstraintLayout root.
 * The included bindings are public so callers can reach their views. setItem hands the screen's
 * SavedItemsViewModel to the subclass.
 */
package com.zalmerix.app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsViewModel;

public abstract class SavedItemsBinding extends ViewDataBinding {
  /**
   * Null when the layout has no app bar view in its slot.
   */
  public final AppBarToolbarBinding appBarBinding;

  public final FrameHolderBinding progressBarBinding;

  public final SavedItemCardBinding noSavedItemsBinding;

  public final ErrorContainerBindingBase errorContainerBinding;

  public final ConstraintLayout rootLayout;

  public final RecyclerView savedItemsList;

  protected SavedItemsViewModel savedItem;

  protected SavedItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarToolbarBinding appBarBinding, FrameHolderBinding progressBarBinding,
      SavedItemCardBinding noSavedItemsBinding, ErrorContainerBindingBase errorContainerBinding,
      ConstraintLayout rootLayout, RecyclerView savedItemsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarBinding = appBarBinding;
    this.progressBarBinding = progressBarBinding;
    this.noSavedItemsBinding = noSavedItemsBinding;
    this.errorContainerBinding = errorContainerBinding;
    this.rootLayout = rootLayout;
    this.savedItemsList = savedItemsList;
  }

  public abstract void setItem(SavedItemsViewModel savedItem);
}
