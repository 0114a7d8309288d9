/*
 * Shows a dialog from a fixed layout and makes it non-cancelable in onCreate. When the device's
 * default language is not English, it also shows French and German copies of a header and a body
 * text. A back press goes to Dialog's own handling and can also finish the activity passed in.
 */
package com.zalmerix.app.base.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmerix.app.util.LocaleUtils;
import com.tigerspike.newlook.R;

import java.util.Locale;

public class PassiveDialog extends Dialog {

    @BindView(R.id.passive_dialog_title_two)
    protected TextView mFrenchTitleTextView;
    @BindView(R.id.passive_dialog_message_two)
    protected TextView mFrenchMessageTextView;
    @BindView(R.id.passive_dialog_title_three)
    protected TextView mGermanTitleTextView;
    @BindView(R.id.passive_dialog_message_three)
    protected TextView mGermanMessageTextView;
    /**
     * Decides whether a back press also finishes the owning activity.
     */
    private final boolean finishOnBack;
    private Activity activity = null;

    public PassiveDialog(Activity activity, boolean finishOnBack) {
        super(activity);
        this.activity = activity;
        this.finishOnBack = finishOnBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.passive_dialog_offline_onboarding);
        ButterKnife.bind(this);

        showLocalizedText();
    }

    @Override
    public void onBackPressed() {
        // showLocalizedText set the dialog non-cancelable, so the base handling does not close it.
        // Finishing the activity is the only effect, and it happens only when finishOnBack is
        // true.
        super.onBackPressed();
        if (finishOnBack && activity != null) {
            activity.finish();
        }
    }

    private void showLocalizedText() {
        setCancelable(false);
        // Only the language part is compared. Example: a French default locale gives "fr", which
        // is not "en", so both the French and German blocks appear; an English-UK default matches
        // "en" and hides them.
        if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            setTextVisibility(View.VISIBLE);

            // toUpperCase() with no argument applies the default locale's case rules.
            mFrenchTitleTextView.setText(LocaleUtils.getLocalizedString(getContext(), R.string
                    .no_network_state_empty_screen_header, Locale.FRENCH).toUpperCase());
            mFrenchMessageTextView.setText(LocaleUtils.getLocalizedString(getContext(), R.string
                    .no_network_state_empty_screen_body, Locale.FRENCH));

            mGermanTitleTextView.setText(LocaleUtils.getLocalizedString(getContext(), R.string
                    .no_network_state_empty_screen_header, Locale.GERMAN).toUpperCase());
            mGermanMessageTextView.setText(LocaleUtils.getLocalizedString(getContext(), R.string
                    .no_network_state_empty_screen_body, Locale.GERMAN));

        } else {
            setTextVisibility(View.GONE);
        }
    }

    /**
     * All four localized views always share one visibility.
     */
    private void setTextVisibility(int visibility) {
        mFrenchTitleTextView.setVisibility(visibility);
        mFrenchMessageTextView.setVisibility(visibility);
        mGermanTitleTextView.setVisibility(visibility);
        mGermanMessageTextView.setVisibility(visibility);
    }
}
