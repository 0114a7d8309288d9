/*
 * Binds four TextViews in a PassiveDialog's layout to its fields by id, and fails if any view is
 * missing or has the wrong type. unbind clears those fields and the target, so a second unbind
 * throws IllegalStateException. No click listeners are attached.
 */
package com.zalmerix.app.base.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tigerspike.newlook.R;

public class PassiveDialog_ViewBinding implements Unbinder {
  private PassiveDialog target;

  @UiThread
  public PassiveDialog_ViewBinding(PassiveDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast together. The string names the field in
    // the error it raises.
    target.mFrenchTitleTextView = Utils.findRequiredViewAsType(source, R.id.passive_dialog_title_two, "field 'mFrenchTitleTextView'", TextView.class);
    target.mFrenchMessageTextView = Utils.findRequiredViewAsType(source, R.id.passive_dialog_message_two, "field 'mFrenchMessageTextView'", TextView.class);
    target.mGermanTitleTextView = Utils.findRequiredViewAsType(source, R.id.passive_dialog_title_three, "field 'mGermanTitleTextView'", TextView.class);
    target.mGermanMessageTextView = Utils.findRequiredViewAsType(source, R.id.passive_dialog_message_three, "field 'mGermanMessageTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PassiveDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrenchTitleTextView = null;
    target.mFrenchMessageTextView = null;
    target.mGermanTitleTextView = null;
    target.mGermanMessageTextView = null;
  }
}
