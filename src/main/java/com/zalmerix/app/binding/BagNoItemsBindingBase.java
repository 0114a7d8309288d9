/*
 * Abstract base for the empty-bag binding: it keeps the layout's views as public final fields and
 * holds the view model that a subclass's setViewModel stores.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.ui.tabhost.bag.BagViewModel;

public abstract class BagNoItemsBindingBase extends ViewDataBinding {
  /**
   * Written only by a subclass's setViewModel and read by that subclass's executeBindings and
   * click handling; null until a view model is set.
   */
  protected BagViewModel mViewModel;

  public final TextView noItemsTitle;

  public final TextView noItemsSubtitle;

  public final ConstraintLayout rootLayout;

  public final ImageView noItemsImage;

  public final TextView noItemsExplanation;

  public final TextView noItemsButton;

  /**
   * The subclass supplies each view from its mapBindings array and passes its count of observed
   * fields as _localFieldCount.
   */
  protected BagNoItemsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noItemsTitle, TextView noItemsSubtitle, ConstraintLayout rootLayout,
      ImageView noItemsImage, TextView noItemsExplanation, TextView noItemsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noItemsTitle = noItemsTitle;
    this.noItemsSubtitle = noItemsSubtitle;
    this.rootLayout = rootLayout;
    this.noItemsImage = noItemsImage;
    this.noItemsExplanation = noItemsExplanation;
    this.noItemsButton = noItemsButton;
  }

  public abstract void setViewModel(BagViewModel viewModel);
}
