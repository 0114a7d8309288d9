/*
 * Base for dialogs that fill the screen: each time the dialog starts, its window is stretched to
 * match the parent in both directions, and then the normal start runs.
 */
package com.zalmerix.app.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {

  public BaseDialog(@NonNull final Context context, int style) {
    super(context, style);
  }

  @Override
  protected void onStart() {
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT);

    super.onStart();
  }

}
