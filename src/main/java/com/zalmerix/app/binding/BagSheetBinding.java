/*
 * Declares typed references for a bag checkout sheet: its call-to-action layout, label,
 * total-price text and price container, plus the BagViewModel the subclass binds. setBag is left
 * abstract, so each concrete binding stores the model and runs its own dirty tracking.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.ui.tabhost.bag.BagViewModel;

public abstract class BagSheetBinding extends ViewDataBinding {
  public final ConstraintLayout ctaLayout;

  public final TextView ctaLabel;

  public final TextView checkoutSheetCtaTotalPrice;

  public final LinearLayout priceContainer;

  protected BagViewModel bagItem;

  protected BagSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout ctaLayout, TextView ctaLabel, TextView checkoutSheetCtaTotalPrice,
      LinearLayout priceContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctaLayout = ctaLayout;
    this.ctaLabel = ctaLabel;
    this.checkoutSheetCtaTotalPrice = checkoutSheetCtaTotalPrice;
    this.priceContainer = priceContainer;
  }

  public abstract void setBag(BagViewModel bag);
}
