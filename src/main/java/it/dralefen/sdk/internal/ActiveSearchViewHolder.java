/*
 * Shows a search history entry whose search is still running. bind puts the item's bitmap in the
 * thumbnail and starts a loading animation, which loops because its end callback starts it again
 * on the main thread. Each bind first unregisters and stops the previous drawable, then creates a
 * fresh one, so a recycled holder does not keep an earlier animation looping. The container is
 * tagged with the item id and painted with the theme's secondary background.
 */
package it.dralefen.sdk.internal;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

class ActiveSearchViewHolder extends BaseHistoryViewHolder {

    private androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat loadingDrawable;
    private AppCompatImageView loadingView;
    private DralefenRoundedRectImageView thumbnailView;

    // restarts the loading animation on the main thread
    private androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback loadingCallback = new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            if(loadingView == null) {return;}

            // Posting to the main looper makes the restart run on the UI thread, whichever thread
            // delivers the end event.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Animatable)drawable).start();
                }
            });
        }
    };

    ActiveSearchViewHolder(View itemView) {
        super(itemView);

        thumbnailView = itemView.findViewById(R.id.dralefenSearchHistoryListItemActiveSearch_imageView);
        loadingView = itemView.findViewById(R.id.dralefenSearchHistoryListItemActiveSearch_imageView_loading);
        container = itemView.findViewById(R.id.dralefenSearchHistoryListItemActiveSearch_viewGroup_container);
    }

    @Override
    void bind(SearchHistoryItem item) {
        if(item instanceof SearchHistoryActiveItem) {
            SearchHistoryActiveItem activeItem = (SearchHistoryActiveItem) item;
            thumbnailView.setImageBitmap(activeItem.getBitmap());

            // Without this, the drawable from an earlier bind would keep its callback and keep
            // restarting itself alongside the new one.
            if(loadingDrawable != null) {
                loadingDrawable.unregisterAnimationCallback(loadingCallback);
                loadingDrawable.stop();
            }
            loadingDrawable = androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat.create(loadingView.getContext(), R.drawable.dralefen_anim_vector_ic_loading_small);
            loadingDrawable.registerAnimationCallback(loadingCallback);
            loadingView.setImageDrawable(loadingDrawable);
            loadingDrawable.start();

            container.setTag(activeItem.getId());
            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }
}
