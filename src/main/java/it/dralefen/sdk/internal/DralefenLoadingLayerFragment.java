/*
 * Shows a loading screen made of a looping spinner in the accent colour, the captured image and
 * the suggested tags. onViewCreated builds the spinner. onResume registers a restart callback,
 * starts the spinner and subscribes to the image view model's captured images and suggestions, and
 * onPause undoes each step. Tag updates only add tags that are not yet shown. The flipper shows
 * child 1 while any tags are present and child 0 otherwise.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import it.dralefen.sdk.R;

import java.util.List;

public class DralefenLoadingLayerFragment extends DralefenBaseLayerFragment {

    private AppCompatImageView loading;
    private DralefenTappableThumbnail imageView;
    private ViewFlipper viewFlipper;
    private ViewGroup tagsContainer;
    private AnimatedVectorDrawableCompat animation;

    // Restarts the loading animation so it keeps running
    private Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            // Once the fragment is detached, the animation is no longer restarted.
            if (!isAdded()) return;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Animatable) drawable).start();
                }
            });
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null title clears the title while loading.
        if (layerListener != null)
            layerListener.onTitleUpdate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_loading_layer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loading = view.findViewById(R.id.dralefenLoadingLayer_imageView_loading);
        imageView = view.findViewById(R.id.dralefenTappableThumbnail);
        viewFlipper = view.findViewById(R.id.dralefenLoadinglayer_viewFlipper);
        tagsContainer = view.findViewById(R.id.dralefenLoadingLayer_viewGroup_tagsContainer);

        // The animation must exist before onResume registers its callback and starts it.
        setupAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering first stops the callback from restarting the spinner after it is stopped.
        animation.unregisterAnimationCallback(animationCallback);
        animation.stop();

        if (viewModel instanceof ImageLayerViewModel) {
            ImageLayerViewModel imageLayerViewModel = (ImageLayerViewModel) viewModel;
            imageLayerViewModel.getCapturedImages().removeObserver(bitmapObserver);
            imageLayerViewModel.getSuggestions().removeObserver(tagsObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        animation.registerAnimationCallback(animationCallback);
        animation.start();

        if (viewModel instanceof ImageLayerViewModel) {
            ImageLayerViewModel imageLayerViewModel = (ImageLayerViewModel) this.viewModel;
            imageLayerViewModel.getCapturedImages().addObserver(bitmapObserver);
            imageLayerViewModel.getSuggestions().addObserver(tagsObserver);
        }
    }

    public void setupAnimation() {
        animation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.dralefen_anim_vector_ic_loading);
        // SRC_IN keeps the spinner's shape but paints it in the accent colour.
        animation.setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
        loading.setImageDrawable(animation);
    }

    private DralefenViewModelObserver<Bitmap> bitmapObserver = new DralefenViewModelObserver() {
        public void updateBitmap(Bitmap bmp) {
            imageView.setImageBitmap(bmp);
        }

        @Override
        public void onChanged(Object o) {
            updateBitmap((Bitmap) o);
        }
    };

    private DralefenViewModelObserver<List<String>> tagsObserver = new DralefenViewModelObserver() {

        @Override
        public void onChanged(Object o) {
            updateTags((List<String>) o);
        }

        public void updateTags(final List<String> tags) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty list clears every shown tag and switches back to child 0.
                    if (tags == null || tags.isEmpty()) {
                        tagsContainer.removeAllViews();
                        viewFlipper.setDisplayedChild(0);
                        return;
                    }

                    // Skip tags that are already shown
                    for (int i = 0; i < tagsContainer.getChildCount(); i++) {
                        View view = tagsContainer.getChildAt(i);
                        if (view == null) continue;
                        TextView tag = view.findViewById(R.id.dralefenTag_textView);

                        if (tag == null) continue;
                        if (tag.getText() == null) continue;

                        // Removes the text from the given list itself. Shown [a, b] and received
                        // [b, c] leave only c to inflate, and a stays on screen.
                        tags.remove(tag.getText().toString());
                    }

                    for (String tagText : tags) {
                        // Each new tag view is inflated without a parent, its background is tinted
                        // with the accent colour, and it is added to the container.
                        View view = getLayoutInflater().inflate(R.layout.dralefen_tag_view, null);
                        TextView tag = view.findViewById(R.id.dralefenTag_textView);
                        tag.setText(tagText);
                        tag.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
                        tagsContainer.addView(view);
                    }
                    viewFlipper.setDisplayedChild(tagsContainer.getChildCount() > 0 ? 1 : 0);
                }
            });
        }
    };

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.loading";
    }
}
