/*
 * Declares the card shown when there are no saved items: heading, subtitle, explanation text,
 * heart image and action label inside a ConstraintLayout, plus the SavedItemsViewModel that drives
 * them. Subclasses implement setItem to store the model and schedule a rebind.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsViewModel;

public abstract class SavedItemCardBinding extends ViewDataBinding {
  public final TextView heading;

  public final ConstraintLayout rootLayout;

  public final TextView explanationText;

  public final ImageView heartImage;

  public final TextView actionLabel;

  public final TextView subtitle;

  /**
   * Set through setItem and read at bind and click time. It stays null until a model is given.
   */
  protected SavedItemsViewModel savedItem;

  protected SavedItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView heading, ConstraintLayout rootLayout, TextView explanationText,
      ImageView heartImage, TextView actionLabel, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heading = heading;
    this.rootLayout = rootLayout;
    this.explanationText = explanationText;
    this.heartImage = heartImage;
    this.actionLabel = actionLabel;
    this.subtitle = subtitle;
  }

  public abstract void setItem(SavedItemsViewModel savedItem);
}
