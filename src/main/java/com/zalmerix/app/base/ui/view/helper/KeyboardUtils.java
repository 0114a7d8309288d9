/*
 * Hides or shows the soft keyboard through the InputMethodManager system service.
 */
package com.zalmerix.app.base.ui.view.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        if (activity.getCurrentFocus() != null && imm != null) {
            // When no view has focus, the call is skipped and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        // Focus is requested first so the keyboard targets this view. If the service is
        // unavailable, the method returns with only the focus changed.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null){
            return;
        }
        imm.showSoftInput(view, 0);
    }
}
