/*
 * Declares typed references to the empty-bag screen's views: an explore button, a sign-in button,
 * a large basket image, explanation text and empty-items text, all under a NativeBagEmptyView
 * root. No model is bound, so callers use these fields directly to wire listeners or change text.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.ui.tabhost.bag.views.NativeBagEmptyView;

public abstract class EmptyBagBinding extends ViewDataBinding {
  public final TextView exploreButton;

  public final TextView signInButton;

  public final NativeBagEmptyView emptyView;

  public final ImageView largeBasketImage;

  public final TextView explanationText;

  public final TextView emptyItemsView;

  protected EmptyBagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView exploreButton, TextView signInButton, NativeBagEmptyView emptyView,
      ImageView largeBasketImage, TextView explanationText, TextView emptyItemsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exploreButton = exploreButton;
    this.signInButton = signInButton;
    this.emptyView = emptyView;
    this.largeBasketImage = largeBasketImage;
    this.explanationText = explanationText;
    this.emptyItemsView = emptyItemsView;
  }
}
