/*
 * Declares typed references to an order summary's label and value text views for subtotal, savings
 * and delivery, with a shadow view. It holds no model, so callers set the texts directly through
 * these public fields; each label has a matching value field.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OrderSummaryBinding extends ViewDataBinding {
  public final TextView deliveryLabel;

  public final TextView deliveryValue;

  public final TextView savingsLabel;

  public final TextView savingsValue;

  public final View shadow;

  public final TextView subtotalLabel;

  public final TextView subtotalValue;

  protected OrderSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deliveryLabel, TextView deliveryValue, TextView savingsLabel,
      TextView savingsValue, View shadow, TextView subtotalLabel, TextView subtotalValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deliveryLabel = deliveryLabel;
    this.deliveryValue = deliveryValue;
    this.savingsLabel = savingsLabel;
    this.savingsValue = savingsValue;
    this.shadow = shadow;
    this.subtotalLabel = subtotalLabel;
    this.subtotalValue = subtotalValue;
  }
}
