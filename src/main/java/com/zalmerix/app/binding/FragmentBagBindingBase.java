/*
 * Abstract base for the bag screen binding. It keeps references to the screen's views and included
 * bindings as public final fields, set once from the subclass's mapBindings array, and holds the
 * view model that setViewModel stores.
 */
package com.zalmerix.app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.ui.tabhost.bag.BagViewModel;

public abstract class FragmentBagBindingBase extends ViewDataBinding {
  protected BagViewModel mViewModel;

  /**
   * Null when the bindings array has no appbar view at index 3.
   */
  public final AppBarToolbarBinding toolbarBinding;

  public final BagNoItemsBindingBase bagNoItemsBinding;

  public final ConstraintLayout rootLayout;

  public final RecyclerView bagItemsList;

  /**
   * Filled from bindings[5], the native_bag_checkout_cta_sheet include.
   */
  public final BagSheetBinding checkoutPriceBinding;

  /**
   * Filled from bindings[4], the native_bag_checkout_price_sheet include.
   */
  public final OrderSummaryBinding checkoutCtaBinding;

  public final CoordinatorLayout coordinatorLayout;

  public final ErrorContainerBindingBase errorContainerBinding;

  public final FrameBinding progressBarBinding;

  /**
   * _localFieldCount is the number of observed local fields in the subclass, 6 in
   * FragmentBagBinding.
   */
  protected FragmentBagBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarToolbarBinding toolbarBinding, BagNoItemsBindingBase bagNoItemsBinding,
      ConstraintLayout rootLayout, RecyclerView bagItemsList, BagSheetBinding checkoutPriceBinding,
      OrderSummaryBinding checkoutCtaBinding, CoordinatorLayout coordinatorLayout,
      ErrorContainerBindingBase errorContainerBinding, FrameBinding progressBarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarBinding = toolbarBinding;
    this.bagNoItemsBinding = bagNoItemsBinding;
    this.rootLayout = rootLayout;
    this.bagItemsList = bagItemsList;
    this.checkoutPriceBinding = checkoutPriceBinding;
    this.checkoutCtaBinding = checkoutCtaBinding;
    this.coordinatorLayout = coordinatorLayout;
    this.errorContainerBinding = errorContainerBinding;
    this.progressBarBinding = progressBarBinding;
  }

  public abstract void setViewModel(BagViewModel viewModel);

  /**
   * Returns the last value passed to setViewModel, or null if none was set.
   */
  public BagViewModel getViewModel() {
    return mViewModel;
  }
}
