/*
 * Abstract base that holds the error container's title, description and root layout as public
 * final fields, set once by the subclass constructor.
 */
package com.zalmerix.app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ErrorContainerBindingBase extends ViewDataBinding {
  public final TextView errorTitle;

  public final TextView errorDescription;

  public final ConstraintLayout rootLayout;

  /**
   * The views arrive already cast from the subclass's bindings array, indexes 1, 2 and 0.
   */
  protected ErrorContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorTitle, TextView errorDescription, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorTitle = errorTitle;
    this.errorDescription = errorDescription;
    this.rootLayout = rootLayout;
  }
}
