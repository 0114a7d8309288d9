/*
 * Holds at most one NewLookDialog reference per manager and shows dialogs built from string
 * resources or plain strings. Each show method first dismisses a dialog that is still showing. It
 * then builds a new dialog through a NewLookDialog factory, with each Runnable wrapped in a
 * Callable<Void> lambda, stores it and shows it. The wrappers skip a null Runnable and return
 * null, so a null action just lets the button close the dialog.
 */
package com.zalmerix.app.base.ui.view.helper;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zalmerix.app.base.ui.view.dialog.NewLookDialog;

public class DialogManager {
    private final Context context;
    private NewLookDialog dialog = null;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(@StringRes int title, @StringRes int description, final Runnable
            callback) {
        // The showing dialog is dismissed before its reference is overwritten, so it is not left on
        // screen with nothing pointing to it.
        if (isDialogShowing()) {
            dismiss();
        }
        // The wrapper lambda itself is never null, so the dialog always gets a positive action and
        // shows its positive button, even when callback is null.
        dialog = NewLookDialog.createDialog(context, title, description, () -> runCallback(callback));
        dialog.show();
    }
    //    callback is an action to run
    private static Void runCallback(Runnable callback) throws Exception {
        if (callback != null) {
            callback.run();
        }
        return null;
    }

    public void showDialogWithActions(@StringRes int title, @StringRes int description,
                                      @StringRes int positive, @StringRes int negative,
                                      final Runnable positiveCallback,
                                      final Runnable negativeCallback) {
        if (isDialogShowing()) {
            dismiss();
        }
        // The int description is autoboxed to a non-null Integer, so the message is shown. Both
        // wrappers are non-null, so both buttons are visible and each runs its own callback before
        // dismissing.
        dialog = NewLookDialog.buildDialog(context, title, description, positive, negative, null,
                () -> runPositive(positiveCallback), () -> runNegative(negativeCallback));
        dialog.show();
    }

    private static Void runPositive(Runnable positiveCallback) throws Exception {
        if (positiveCallback != null) {
            positiveCallback.run();
        }
        return null;
    }

    private static Void runNegative(Runnable negativeCallback) throws Exception {
        if (negativeCallback != null) {
            negativeCallback.run();
        }
        return null;
    }

    public void showSingleButtonDialog(@StringRes int title, @StringRes int description,
                                       @StringRes int button, @StringRes int negative,
                                       final Runnable callback) {
        if (isDialogShowing()) {
            dismiss();
        }
        // Both codes are passed through. The negative button shows its text whenever negative
        // isn't the NO_CODE marker, and tapping it only closes the dialog.
        dialog = NewLookDialog.createDialogWithCodes(context, title, description, button, negative,
                () -> runSingle(callback));

        dialog.show();
    }

    private static Void runSingle(Runnable callback) throws Exception {
        if (callback != null) {
            callback.run();
        }
        return null;
    }

    public void showTextDialog(String title, String description, String button, String secondaryButton, String link,
                               final Runnable positiveCallback, final Runnable linkCallback) {
        if (isDialogShowing()) {
            dismiss();
        }
        // The second callback goes to the link; the secondary button only closes the dialog.
        dialog = NewLookDialog.createTextDialog(context, title, description, button, secondaryButton, link,
                () -> runTextPositive(positiveCallback), () -> runTextLink(linkCallback));

        dialog.show();
    }

    private static Void runTextPositive(Runnable positiveCallback) throws Exception {
        if (positiveCallback != null) {
            positiveCallback.run();
        }
        return null;
    }
    private static Void runTextLink(Runnable linkCallback) throws Exception {
        if (linkCallback != null) {
            linkCallback.run();
        }
        return null;
    }

    public void showConfirmDialog(@StringRes int title, @StringRes int positive,
                                  @StringRes int negative, final Runnable runnable) {
        if (isDialogShowing()) {
            dismiss();
        }
        // createSimpleDialog passes no message, so the message view is hidden.
        dialog = NewLookDialog.createSimpleDialog(context, title, positive, negative, () ->
                runConfirm(runnable));
        dialog.show();
    }

    private static Void runConfirm(Runnable runnable) throws Exception {
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }

    /**
     * dismiss() is used, so the reference stays set and isDialogShowing turns false.
     */
    public void dismiss() {
        // Checks for both no dialog and a dialog already dismissed; in either case the call does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        // Returns false after dismiss, even though the reference is still held.
        return dialog != null && dialog.isShowing();
    }
}
