/*
 * Builds and runs a non-cancelable alert dialog with a title, an optional message, an optional
 * underlined link and up to two buttons. Each static factory constructs the dialog and calls
 * create(), so onCreate inflates the layout and binds the views. Only then does it fill in the
 * text and attach Callable actions; calling the setters before create() would touch views that are
 * still null. A button tap disables both buttons, runs the stored callback, logs any exception and
 * dismisses the dialog, and a link tap runs its own callback and dismisses. When neither button
 * has an action, the negative button is made visible so the dialog still has a way to close.
 */
package com.zalmerix.app.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmerix.logging.Logger;
import com.tigerspike.newlook.R;

import java.util.concurrent.Callable;

public class NewLookDialog extends Dialog {

    /**
     * Marks "no string resource". The int text setters skip a button whose code equals this value,
     * so that button keeps the text and visibility from its layout.
     */
    private static final int NO_CODE = -1;

    @BindView(R.id.positive_button)
    protected Button positiveButton;
    @BindView(R.id.negative_button)
    protected Button negativeButton;
    @BindView(R.id.alert_title)
    protected TextView alertTitleTextView;
    @BindView(R.id.alert_message)
    protected TextView alertMessageTextView;
    @BindView(R.id.alert_link)
    protected TextView alertLinkTextView;

    /**
     * Each callback stays null unless its setter receives a non-null value. With a null callback,
     * the matching click handler only dismisses the dialog.
     */
    private Callable<Void> positiveCallback;
    private Callable<Void> negativeCallback;
    private Callable<Void> linkCallback;

    public NewLookDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        ButterKnife.bind(this);
        // The buttons start enabled here. A button click disables both, and this is the only place
        // that enables them again.
        enableButtons();
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the layout's own title view, because the window title bar was removed in
        // onCreate. This needs onCreate to have run first.
        alertTitleTextView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        alertTitleTextView.setText(title);
    }

    public void hideMessage() {
        alertMessageTextView.setVisibility(View.GONE);
    }

    public void setMessage(@StringRes int message) {
        alertMessageTextView.setText(message);
    }

    public void setMessage(String message) {
        alertMessageTextView.setText(message);
    }

    public void hideLink() {
        alertLinkTextView.setVisibility(View.GONE);
    }

    /**
     * ORs the underline flag into the current paint flags, so any flags already set stay set.
     */
    public void setLinkText(String link) {
        alertLinkTextView.setPaintFlags(alertLinkTextView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        alertLinkTextView.setText(link);
    }

    /**
     * Shows a dialog with one action. Both button codes are NO_CODE, so the button texts come from
     * the layout; the callback becomes the positive action and no negative action is set.
     */
    public static NewLookDialog createDialog(Context context,
                                             @StringRes int title,
                                             @StringRes int message,
                                             Callable<Void> callback) {
        return createDialogWithCodes(context, title, message, NO_CODE, NO_CODE, callback);
    }

    public static NewLookDialog createDialogWithCodes(Context context,
                                                      @StringRes int title,
                                                      @StringRes int message,
                                                      @StringRes int positiveCode,
                                                      @StringRes int negativeCode,
                                                      Callable<Void> callback) {

        // The int message is autoboxed to a non-null Integer, so the message is always shown. The
        // link title is null, so the link is hidden.
        return buildDialog(context, title, message, positiveCode, negativeCode,
                null, callback, null);
    }

    public static NewLookDialog createSimpleDialog(Context context,
                                                   @StringRes int title,
                                                   @StringRes int positiveCode,
                                                   @StringRes int negativeCode,
                                                   Callable<Void> callback) {

        // A null message makes buildDialog hide the message view.
        return buildDialog(context, title, null, positiveCode, negativeCode, null, callback, null);
    }

    public static NewLookDialog createTextDialog(Context context,
                                                   String title, String message,
                                                    String positiveCode, String negativeCode,
                                                 String linkTitle,
                                                   Callable<Void> positiveCallback,
                                                   Callable<Void> linkCallback) {

        return buildTextDialog(context, title, message, positiveCode, negativeCode, linkTitle, positiveCallback, null, linkCallback);
    }

    /**
     * The message is an Integer so that null can mean "hide the message view".
     */
    public static NewLookDialog buildDialog(Context context,
                                            @StringRes int title,
                                            @StringRes Integer message,
                                            @StringRes int positiveCode,
                                            @StringRes int negativeCode,
                                            String linkTitle,
                                            Callable<Void> positiveCallback,
                                            Callable<Void> negativeCallback) {

        NewLookDialog alertDialog = new NewLookDialog(context);
        // create() runs onCreate, which inflates the layout and binds the views. Every setter
        // below depends on those views.
        alertDialog.create();

        alertDialog.setTitle(title);

        if (message != null) {
            alertDialog.setMessage(message.intValue());
        } else {
            alertDialog.hideMessage();
        }


        // The dialog is not cancelable, so back presses and outside taps don't close it; only the
        // buttons and the link dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveText(positiveCode);
        // A non-null callback makes the button visible even when positiveCode was NO_CODE, in
        // which case the button keeps its layout text.
        alertDialog.setPositiveAction(positiveCallback);
        alertDialog.setNegativeAction(negativeCallback);

        if (linkTitle != null) {
            alertDialog.setLinkText(linkTitle);
        } else {
            alertDialog.hideLink();
        }

        alertDialog.setNegativeText(negativeCode);

        // Example: createDialog with a null callback arrives here with both callbacks null. The
        // negative button is then shown and its tap just dismisses the dialog.
        if (positiveCallback == null && negativeCallback == null) {
            alertDialog.negativeButton.setVisibility(View.VISIBLE);
        }
        return alertDialog;
    }

    /**
     * Unlike buildDialog, this never hides the message or the link. The String text setters have
     * no NO_CODE check, so both buttons are always given text and made visible, even when the text
     * is null.
     */
    public static NewLookDialog buildTextDialog(Context context,
                                            String title,
                                            String message,
                                            String positiveCode,
                                            String negativeCode,
                                            String linkTitle,
                                            Callable<Void> positiveCallback,
                                            Callable<Void> negativeCallback,
                                                Callable<Void> linkCallback) {

        NewLookDialog alertDialog = new NewLookDialog(context);
        alertDialog.create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveText(positiveCode);
        alertDialog.setPositiveAction(positiveCallback);
        alertDialog.setNegativeAction(negativeCallback);
        // createTextDialog passes no negative callback and its link callback here.
        alertDialog.setLinkAction(linkCallback);
        alertDialog.setLinkText(linkTitle);
        alertDialog.setNegativeText(negativeCode);

        if (positiveCallback == null && negativeCallback == null) {
            alertDialog.negativeButton.setVisibility(View.VISIBLE);
        }
        return alertDialog;
    }



    private void setNegativeAction(Callable<Void> callback) {
        if (callback != null) {
            this.negativeCallback = callback;
            negativeButton.setVisibility(View.VISIBLE);
        }

    }

    private void setPositiveAction(Callable<Void> callback) {
        if (callback != null) {
            this.positiveCallback = callback;
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    private void setLinkAction(Callable<Void> callback) {
        if (callback != null) {
            this.linkCallback = callback;
        }
    }

    /**
     * Skips the button entirely when the code is NO_CODE. Example: createDialog passes NO_CODE, so
     * the negative button keeps its layout state.
     */
    private void setNegativeText(@StringRes int text) {

        if (text != (NO_CODE)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always sets the text and shows the button; there is no marker value to skip.
     */
    private void setNegativeText(@Nullable String text) {

        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    private void setPositiveText(@StringRes int text) {
        if (text != (NO_CODE)) {

            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    private void setPositiveText(@Nullable String text) {

            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }

    @OnClick
    void onPositiveButtonClick() {
        // Both buttons are disabled before the callback runs, so further taps on either button are
        // ignored while this dialog closes.
        disableButtons();

        if (this.positiveCallback != null) {
            try {
                this.positiveCallback.call();
            } catch (Exception e) {
                Logger.logError("NewLookDialog", e);
            }
        }
        dismiss();
    }

    @OnClick
    void onNegativeButtonClick() {
        disableButtons();

        if (this.negativeCallback != null) {
            try {
                this.negativeCallback.call();

            } catch (Exception e) {
                Logger.logError("NewLookDialog", e);
            }
        }

        dismiss();
    }

    @OnClick
    void onLinkClick() {
        // A link tap leaves the buttons enabled, but it still dismisses the dialog after the
        // callback.
        if (this.linkCallback != null) {
            try {
                this.linkCallback.call();

            } catch (Exception e) {
                Logger.logError("NewLookDialog", e);
            }
        }

        dismiss();
    }



    private void enableButtons() {
        positiveButton.setEnabled(true);
        negativeButton.setEnabled(true);
    }

    private void disableButtons() {
        positiveButton.setEnabled(false);
        negativeButton.setEnabled(false);
    }
}
