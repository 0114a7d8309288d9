/*
 * Shows a loading layer: when imageUploaded is called it shrinks the tapped view onto a thumbnail,
 * fades in the title, scrim and dismiss icon, and fades out the spinner. Two observers take query
 * state and tag lists from a CaptureLayerViewModel and apply them to the views on the main thread.
 * They are added in onResume and removed in onPause and onDetach, so updates arrive only while the
 * layer is resumed. A looping animated vector drawable runs over the same span. Views are bound in
 * onViewCreated, so the observers and imageUploaded depend on that call having run first.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

import java.util.HashMap;
import java.util.List;

public class DralefenAutoshowLoadingFragment extends DralefenBaseLayerFragment {
    HorizontalScrollView tagsScroll;
    TextView titleView;
    DralefenTappableThumbnail thumbnail;
    ViewGroup thumbnailContainer;
    View backgroundScrim;
    ViewGroup tagsContainer;
    AppCompatImageView animatedImage;
    ViewGroup contentView;
    AppCompatImageView dismissIcon;
    SearchState loadingDetails;
    /**
     * Posts each update to the main looper so the views are touched only on the UI thread,
     * whatever thread delivers the state.
     */
    private DralefenViewModelObserver<SearchQuery> stateObserver = new DralefenViewModelObserver<SearchQuery>() {
        @Override
        public void onChanged(SearchQuery state) {
            onStateChanged(state);
        }

        public void onStateChanged(final SearchQuery state) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The post runs later, so the fragment may have been detached by then; a null
                    // context means the views are left alone.
                    if (getContext() == null) {
                        return;
                    }

                    // Title and suffix are joined with no separator, so any space must be part of
                    // one of them; a title "Searching" with suffix "..." shows "Searching...".
                    titleView.setText(String.format("%s%s", state.getTitle(), state.getTitleSuffix()));
                    loadingDetails = state.getSource();
                    thumbnail.setDots(state.getPoints());
                    thumbnail.setImageBitmap(state.getBitmap());
                }
            });
        }
    };
    /**
     * Rebuilds the tag chips from each new list of tags.
     */
    private DralefenViewModelObserver<List<String>> tagsObserver = new DralefenViewModelObserver<List<String>>() {
        @Override
        public void onChanged(List<String> suggestions) {
            onTagsChanged(suggestions);
        }

        public void onTagsChanged(final List<String> tags) {
            // A null list leaves the current chips untouched, unlike an empty list, which clears
            // them and hides the scroll view.
            if (tags == null) {
                return;
            }

            // Without an activity there is no runOnUiThread to use, so updates arriving while
            // detached are dropped.
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first makes each update replace the chips rather than add to them;
                    // null entries in the list are skipped.
                    tagsContainer.removeAllViews();

                    for (String tag : tags) {
                        if (tag != null) {
                            tagsContainer.addView(createTagView(tag));
                        }
                    }

                    // The scroll view is hidden when no chip was added, for example for a list
                    // that holds only nulls.
                    tagsScroll.setVisibility(tagsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    };
    /**
     * Border width for the thumbnail stroke, read in onAttach and applied in onViewCreated; the
     * cast to int drops any fractional pixel.
     */
    private int thumbnailPadding;
    androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat animationDrawable;
    /**
     * Restarts the drawable each time it ends, which makes the loading animation loop until
     * onPause unregisters this callback.
     */
    private androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback animationCallback = new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            // Skipped once the fragment is no longer added, so a late end event does not restart
            // the animation.
            if (!isAdded()) {
                return;
            }

            // The restart is posted, so it runs after this callback has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Animatable) drawable).start();
                }
            });
        }
    };

    /**
     * Inflates one tag chip and tints its background with the theme accent color; SRC_IN keeps the
     * background's shape and replaces its color.
     */
    View createTagView(String tag) {
        final LayoutInflater inflater = LayoutInflater.from(tagsContainer.getContext());

        final View tag_view = inflater.inflate(R.layout.dralefen_tag_view, null);
        final TextView text = tag_view.findViewById(R.id.dralefenTag_textView);

        text.setText(tag);
        text.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        return tag_view;
    }

    /**
     * Hands the runnable to the thumbnail, which decides when it runs.
     */
    void runThumbnailAction(Runnable runnable) {
        thumbnail.runAfterDots(runnable);
    }

    /**
     * The cast requires the view model to be a CaptureLayerViewModel, and nothing is animated when
     * it holds no tap view.
     */
    public void imageUploaded() {
        final CaptureLayerViewModel viewModel = (CaptureLayerViewModel) this.viewModel;
        final TapAnimationView tapAnimationView = viewModel.getTapAnimationView();

        if (tapAnimationView == null) {
            return;
        }

        int[] tapAnimCoords = new int[2];
        int[] thumbnailCoords = new int[2];

        tapAnimationView.getLocationInWindow(tapAnimCoords);
        thumbnail.getLocationInWindow(thumbnailCoords);

        float objectSrcCenterY = thumbnailCoords[1] - thumbnail.getHeight() / 2f;
        float tapViewCenterY = tapAnimCoords[1] + tapAnimationView.getHeight() / 2f;

        // Shrinks the tapped view and moves it onto the thumbnail
        float distCentersY = tapViewCenterY - objectSrcCenterY;
        float translationY = -distCentersY + thumbnail.getHeight();

        // The scale factors shrink the tap view to the thumbnail's size; a 400 px wide tap view
        // and a 100 px wide thumbnail give scaleX 0.25.
        float scaleX = thumbnail.getWidth() / (float) tapAnimationView.getWidth();
        float scaleY = thumbnail.getHeight() / (float) tapAnimationView.getHeight();

        // When the move ends, the thumbnail and tags are shown, the dots animation starts and the
        // tap view is hidden, so the thumbnail takes the shrunk view's place.
        ViewPropertyAnimator moveTapAnim = tapAnimationView.animate();
        moveTapAnim
                .setDuration(250)
                .translationYBy(translationY)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailContainer.setVisibility(View.VISIBLE);
                        tagsContainer.setVisibility(View.VISIBLE);
                        thumbnail.startDotsAnimation();
                        tapAnimationView.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

        // These fades start together with the move and share its 250 ms duration, so the dismiss
        // icon, scrim and title appear while the spinner fades out.
        dismissIcon
                .animate()
                .alpha(1.f)
                .setDuration(250)
                .start();

        backgroundScrim
                .animate()
                .alpha(1.f)
                .setDuration(250)
                .start();

        titleView
                .animate()
                .alpha(1.f)
                .setDuration(250)
                .start();

        animatedImage
                .animate()
                .alpha(0.f)
                .setDuration(250)
                .start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here because onAttach runs before onViewCreated, which passes this value to
        // initStroke.
        thumbnailPadding = (int) getResources().getDimension(R.dimen.thumbnail_border);
    }

    @Override
    public boolean onBackPressed() {
        // Back sends the same dismiss event as the dismiss icon and returns true so the press is
        // consumed.
        eventDelegate.onLayerEvent(new LayerTapEvent(this, "dralefen.button.loading.dismiss", new HashMap<>()));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_autoshow_loading_layer, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only a CaptureLayerViewModel gets observers in onResume, so only that type needs them
        // removed.
        if (viewModel instanceof CaptureLayerViewModel) {
            final CaptureLayerViewModel mainModel = (CaptureLayerViewModel) viewModel;

            mainModel.getQueryResults().removeObserver(stateObserver);
            mainModel.getSuggestions().removeObserver(tagsObserver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The callback is unregistered first so that no end event after this point restarts the
        // animation; the image view then drops the drawable until onResume sets it again.
        animationDrawable.unregisterAnimationCallback(animationCallback);
        animationDrawable.stop();
        animatedImage.setImageDrawable(null);

        // Removing the observers here means no state or tag updates reach the views while the
        // fragment is paused.
        if (viewModel instanceof CaptureLayerViewModel) {
            final CaptureLayerViewModel mainModel = (CaptureLayerViewModel) viewModel;

            mainModel.getQueryResults().removeObserver(stateObserver);
            mainModel.getSuggestions().removeObserver(tagsObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The callback is registered before start so the first end event already restarts the
        // loop.
        animatedImage.setImageDrawable(animationDrawable);
        animationDrawable.registerAnimationCallback(animationCallback);
        animationDrawable.start();

        if (viewModel instanceof CaptureLayerViewModel) {
            final CaptureLayerViewModel mainModel = (CaptureLayerViewModel) viewModel;

            mainModel.getQueryResults().addObserver(stateObserver);
            mainModel.getSuggestions().addObserver(tagsObserver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagsScroll = view.findViewById(R.id.dralefenAutoshowLoadingLayer_horizontalScrollView_tags);
        titleView = view.findViewById(R.id.dralefenAutoshowLoadingLayer_textView_title);
        thumbnail = view.findViewById(R.id.dralefenTappableThumbnail);
        thumbnailContainer = view.findViewById(R.id.dralefenAutoshowLoadingLayer_thumbnailContainer);
        backgroundScrim = view.findViewById(R.id.dralefenAutoshowLoadingLayer_view_backgroundScrim);
        tagsContainer = view.findViewById(R.id.dralefenAutoshowLoadingLayer_viewGroup_tagsContainer);
        animatedImage = view.findViewById(R.id.dralefenAutoshowLoadingLayer_imageView_animated);
        contentView = view.findViewById(R.id.dralefenAutoshowLoadingLayer_viewGroup_content);
        dismissIcon = view.findViewById(R.id.dralefenAutoshowLoadingLayer_imageView_dismiss);

        // thumbnailPadding was set in onAttach, which has already run by now.
        thumbnail.initStroke(thumbnailPadding);

        // Tapping the icon reports the same event as the back button.
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenAutoshowLoadingFragment.this, "dralefen.button.loading.dismiss", new HashMap<>()));
            }
        });

        // Called last because it sets the drawable on animatedImage, which is bound above.
        setupAnimation();
    }

    /**
     * Creates the spinner drawable tinted with the theme accent color; with no context it returns
     * and leaves the drawable unset.
     */
    void setupAnimation() {
        final Context context = getContext();

        if (context == null) { return; }

        animationDrawable = androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat.create(context, R.drawable.dralefen_anim_vector_ic_loading);
        animationDrawable.setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
        animatedImage.setImageDrawable(animationDrawable);
    }

    void fadeOutContent(final Runnable runnable) {
        // Fades the whole content to transparent over 350 ms and runs the runnable when the fade
        // ends, so callers can chain their next step on it.
        contentView.animate().setDuration(350).alpha(0).withEndAction(runnable).start();
    }

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.loading.autoshow";
    }

}
