/*
 * Shows a confirmation dialog with a clear button and a dismiss button, both styled with the
 * theme's global accent colour. Dismiss records an OPERATION_CANCELLED error before dismissing,
 * while clear dismisses without recording one. The back key instead hands that cancellation error
 * straight to the completion handler and clears the handler. Every path disables both buttons
 * before dismissWithAnimation, so a second tap cannot start another dismissal.
 */
package it.dralefen.sdk.internal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.dralefen.sdk.R;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;

public class DralefenConfirmationDialogFragment extends DralefenDialogFragment {

    public static final String TAG = "FRAGMENT_TAG_CONFIRMATION_DIALOG";

    ViewGroup clearButton;
    ViewGroup dismissButton;
    DralefenFontTextView dismissText;

    //region Custom Methods

    public boolean onBackPressed() {
        // Consumed only while visible with a pending handler; clearing the handler after the call
        // means this path reports the cancellation at most once.
        if (isVisible() && completionHandler != null) {
            completionHandler.onCompletion(new DralefenError(DralefenErrorType.OPERATION_CANCELLED));
            completionHandler = null;
            dismissButton.setEnabled(false);
            clearButton.setEnabled(false);
            dismissWithAnimation();
            return true;
        }
        return false;
    }

    //endregion

    //region Overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_confirmation_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clearButton = view.findViewById(R.id.dralefenConfirmationDialog_viewGroup_clear);
        dismissButton = view.findViewById(R.id.dralefenConfirmationDialog_viewGroup_dismiss);
        dismissText = view.findViewById(R.id.dralefenConfirmationDialog_textView_dismiss);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissButton.setEnabled(false);
                clearButton.setEnabled(false);
                dismissWithAnimation();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the inherited error field; this is the only difference from the clear
                // button's handler.
                error = new DralefenError(DralefenErrorType.OPERATION_CANCELLED);
                dismissButton.setEnabled(false);
                clearButton.setEnabled(false);
                dismissWithAnimation();
            }
        });

        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
        clearButton.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
        dismissText.setTextColor(theme.getGlobalAccentColor());
    }

    //endregion
}
