/*
 * Connects a NewLookDialog to its inflated layout. The constructor looks up each required view by
 * id, casts it into the dialog's field and, for the buttons and the link, attaches a click
 * listener that forwards to the dialog's handler. unbind reverses this by clearing the fields and
 * listeners and dropping the target, so a second unbind throws.
 */
package com.zalmerix.app.base.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tigerspike.newlook.R;

public class NewLookDialog_ViewBinding implements Unbinder {
  private NewLookDialog target;

  /**
   * These views are kept so unbind can remove their listeners after the target's fields have been
   * cleared.
   */
  private View positiveButtonView;

  private View negativeButtonView;

  private View linkView;

  @UiThread
  public NewLookDialog_ViewBinding(final NewLookDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positiveButton' and method 'onPositiveButtonClick'");
    target.positiveButton = Utils.castView(view, R.id.positive_button, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    // Forwards taps to onPositiveButtonClick. The debouncing base class drops a click that arrives
    // immediately after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'negativeButton' and method 'onNegativeButtonClick'");
    target.negativeButton = Utils.castView(view, R.id.negative_button, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeButtonClick();
      }
    });
    // Title and message are bound as fields only and get no click listener.
    target.alertTitleTextView = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'alertTitleTextView'", TextView.class);
    target.alertMessageTextView = Utils.findRequiredViewAsType(source, R.id.alert_message, "field 'alertMessageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alert_link, "field 'alertLinkTextView' and method 'onLinkClick'");
    target.alertLinkTextView = Utils.castView(view, R.id.alert_link, "field 'alertLinkTextView'", TextView.class);
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLookDialog target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails here
    // instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.positiveButton = null;
    target.negativeButton = null;
    target.alertTitleTextView = null;
    target.alertMessageTextView = null;
    target.alertLinkTextView = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    linkView.setOnClickListener(null);
    linkView = null;
  }
}
