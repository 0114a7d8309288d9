/*
 * Shows a coaching tip dialog for one lens, whose id travels in the fragment arguments. On
 * creation the tip is recorded as shown through DralefenCoachingTipsManager. Once the view exists,
 * the views are found and applyTheme fills headline, body, image and accent colours from the theme
 * for that lens id. The OK button dismisses with an animation, clicks elsewhere on the root are
 * swallowed, and the back key reports a null result to the completion handler.
 */
package it.dralefen.sdk.internal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.dralefen.sdk.R;

import java.util.Objects;

public class DralefenCoachingTipsFragment extends DralefenDialogFragment {

    private static final String KEY_LENS_ID = "KEY_LENS_ID";
    private static final String ERROR_MESSAGE_INVALID_LENS_ID =
            "A valid lens ID is required to display coaching tips.";

    ViewGroup rootView;
    ViewGroup okButtonView;
    ImageView tipImage;
    TextView headlineText;
    TextView bodyText;

    // Consumes clicks on the root so they do nothing; only the OK button dismisses the tip.
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener okBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabling first stops repeated taps from starting another dismissal while the
            // animation runs.
            okButtonView.setEnabled(false);
            dismissWithAnimation();
        }
    };

    /**
     * The lens id goes into the arguments bundle so it is restored when the system recreates the
     * fragment.
     */
    public static DralefenCoachingTipsFragment newInstance(String lensId) {
        DralefenCoachingTipsFragment coachingTipsFragment = new DralefenCoachingTipsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LENS_ID, lensId);
        coachingTipsFragment.setArguments(args);
        return coachingTipsFragment;
    }

    String getLensId() {
        if (getArguments() != null)
            return getArguments().getString(KEY_LENS_ID);
        else
            return null;
    }

    void applyTheme() {
        String lensId = getLensId();
        // Fails fast with a NullPointerException when the fragment has no arguments or no lens id.
        Objects.requireNonNull(lensId, "lensId is null");
        String headline, body;
        int imageRes;
        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

        // Each of the four known lens ids selects its own headline, body and image; any other id
        // throws, so no tip is shown for an unknown lens.
        switch (lensId) {
            case "dralefen.1D":
                headline = theme.coachingTipHeadlineBarcode();
                body = theme.coachingTipBodyBarcode();
                imageRes = theme.barcodeCoachingTipBackground();
                break;
            case "dralefen.2D":
                headline = theme.coachingTipHeadlineImageMatch();
                body = theme.coachingTipBodyImageMatch();
                imageRes = theme.imageMatchCoachingTipBackground();
                break;
            case "dralefen.3D":
                headline = theme.coachingTipHeadlineVisualSearch();
                body = theme.coachingTipBodyVisualSearch();
                imageRes = theme.visualSearchCoachingTipBackground();
                break;
            case "dralefen.universal":
                headline = theme.coachingTipHeadlineUniversal();
                body = theme.coachingTipBodyUniversal();
                imageRes = theme.universalLensCoachingTipBackground();
                break;
            default:
                throw new RuntimeException(ERROR_MESSAGE_INVALID_LENS_ID);
        }

        tipImage.setImageResource(imageRes);
        // Null theme strings are shown as empty text.
        headlineText.setText(headline != null ? headline : "");
        headlineText.setTextColor(theme.primaryForegroundColor());
        bodyText.setText(body != null ? body : "");
        bodyText.setTextColor(theme.primaryForegroundColor());
        // SRC_IN tints the button background with the accent colour while keeping the background's
        // shape.
        okButtonView.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
    }

    public boolean onBackPressed() {
        // Consumes the back press only while visible with a pending handler; the handler gets a
        // null result and is cleared, so this path calls it at most once.
        if (isVisible() && completionHandler != null) {
            completionHandler.onCompletion(null);
            completionHandler = null;
            return true;
        }
        return false;
    }

    //region Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Result unused; called only for its side effect.
        SharedInstanceManager.getInstance();

        // The tip counts as shown as soon as the fragment is created with a context; without one
        // nothing is recorded.
        if (getContext() != null) {
            DralefenCoachingTipsManager manager =
                    new DralefenCoachingTipsManager(getContext());
            manager.mark(getLensId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_coaching_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipImage = view.findViewById(R.id.dralefenCoachingTips_imageView);
        headlineText = view.findViewById(R.id.dralefenCoachingTips_textView_headline);
        bodyText = view.findViewById(R.id.dralefenCoachingTips_textView_body);
        rootView = view.findViewById(R.id.dralefenCoachingTips_viewGroup_root);
        okButtonView = view.findViewById(R.id.dralefenCoachingTips_viewGroup_ok);
        rootView.setOnClickListener(rootClickListener);
        okButtonView.setOnClickListener(okBtnClickListener);
        // Runs last because it needs every view found above.
        applyTheme();
    }

    //endregion
}
