/*
 * Dialog fragment that animates its content in and out. When the view is created, the backdrop
 * fades in and the content slides up; dismissWithAnimation plays the reverse, reports the stored
 * error to the completion handler, and then dismisses. The layout must contain the dralefenDialog
 * content container and BG views.
 */
package it.dralefen.sdk.internal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenCompletionHandler;
import it.dralefen.sdk.exception.DralefenError;

public class DralefenDialogFragment extends DialogFragment {
    private ViewGroup contentContainer;
    private View transparentBgView;
    /**
     * Read only when the slide-down ends and passed to the handler as is, so it may still be set
     * up to then and may be null.
     */
    DralefenError error;
    DralefenCompletionHandler completionHandler;

    private void showEnterAnimation() {
        Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_fade_in);
        slideInAnimation.setDuration(350);
        transparentBgView.startAnimation(slideInAnimation);

        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_slide_up);
        contentContainer.startAnimation(slideUp);
    }

    private Animation slideDown;
    /**
     * Needs onViewCreated to have run first, since it animates both views found there.
     */
    void dismissWithAnimation() {
        Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_fade_out);
        slideInAnimation.setDuration(350);
        transparentBgView.startAnimation(slideInAnimation);

        slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_slide_down);
        contentContainer.startAnimation(slideDown);

        slideDown.setAnimationListener(new DralefenAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (completionHandler != null) {
                    completionHandler.onCompletion(error);
                    // Cleared after use so the handler runs at most once per assignment, even if
                    // dismissal is requested again.
                    completionHandler = null;
                }

                DralefenDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a slide-down still in progress when the fragment is destroyed and drops the
        // reference to it.
        if (slideDown != null) {
            slideDown.cancel();
            slideDown = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedInstanceManager.getInstance();
        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

        contentContainer = view.findViewById(R.id.dralefenDialog_viewGroup_contentContainer);
        transparentBgView = view.findViewById(R.id.dralefenDialog_BG);

        // The background color is read from the theme only once, when the view is created.
        contentContainer.setBackgroundColor(theme.primaryBackgroundColor());

        showEnterAnimation();
    }

    public void setCompletionHandler(DralefenCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }
}
