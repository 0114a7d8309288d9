/*
 * Draws one search as a thumbnail with a status overlay that depends on its SearchState: a spinner
 * and ring while the search is in progress, a tinted error or check badge when it has finished,
 * and a delayed fade-in while it is queued. SearchAdapter creates every row with this holder and
 * passes the state it recorded when the list last changed; a null state is looked up from the
 * search itself. A main-thread Handler carries the queued fade-in, and the row container is tagged
 * with the search id for the shared click listener.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.helpers.DralefenSearch;

class LoadingItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Bound to the main looper so that the delayed queued-state post changes views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DralefenThumbnailRoundedView thumbnail;
    private DralefenSmallLoadingIndicator loadingIndicator;
    private final View.OnClickListener clickListener;
    private ViewGroup container;
    private LayoutCalculator layoutCalculator;
    private DralefenThemeImpl theme;
    private AppCompatImageView statusIcon;
    private AppCompatImageView statusOuterRing;


    LoadingItemViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        statusIcon = itemView.findViewById(R.id.dralefenBatchCaptureLoadingListItem_imageView_status);
        statusOuterRing = itemView.findViewById(R.id.dralefenBatchCaptureLoadingListItem_imageView_status_outerRing);
        thumbnail = itemView.findViewById(R.id.dralefenBatchCaptureLoadingListItem_imageView_image);
        loadingIndicator = itemView.findViewById(R.id.dralefenBatchCaptureLoadingListItem_dralefenSmallLoadingIndicator);
        container = itemView.findViewById(R.id.dralefenBatchCaptureLoadingListItem_viewGroup_container);
        theme = DralefenThemeImpl.getInstance();
        layoutCalculator = new LayoutCalculator(itemView.getContext().getApplicationContext());
        this.clickListener = clickListener;
    }

    void bind(final DralefenSearch search, SearchState state) {
        if (search == null) return;
        // Drops a delayed thumbnail post left over from an earlier bind of this row.
        handler.removeCallbacksAndMessages(null);
        if (state == null) {
            // Falls back to the search's current state when the caller passed none.
            state = DralefenSearchTaskImpl.stateOf(search);
        }
        Bitmap thumbnailImageBitmap = search.getRequest().getBitmap();
        // Makes an immutable copy of the request bitmap so the row draws its own instance; the
        // copy is null when the request has no bitmap.
        Bitmap thumbnailBitmap = thumbnailImageBitmap != null ?
                search.getRequest().getBitmap().copy(thumbnailImageBitmap.getConfig(), false)
                : null;

        // Every branch except the queued one also calls loadThumbnail, which can replace any image
        // set here once a SearchRequest delivers its bitmap.
        switch (state) {
            case DralefenSearchStateError: {
                loadingIndicator.setVisibility(View.INVISIBLE);
                statusOuterRing.setVisibility(View.INVISIBLE);
                statusIcon.setImageResource(R.drawable.dralefen_ic_error_alert);
                // SRC_IN recolors the badge background to the error color while keeping its shape,
                // and the icon itself is tinted white.
                statusIcon.getBackground().setColorFilter(theme.globalErrorColor(),
                        PorterDuff.Mode.SRC_IN);
                statusIcon.setColorFilter(ContextCompat.getColor(statusIcon.getContext(), R.color.dralefen_white));
                statusIcon.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                loadThumbnail(search);
                break;
            }
            case DralefenSearchStateInProgress: {
                statusIcon.setVisibility(View.INVISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                statusOuterRing.setVisibility(View.VISIBLE);
                // Shows the copied bitmap at once so the row is not blank while loadThumbnail
                // waits for an asynchronous result.
                thumbnail.setImageBitmap(thumbnailBitmap);
                loadThumbnail(search);
                thumbnail.setVisibility(View.VISIBLE);
                break;
            }
            case DralefenSearchStateSuccess: {
                loadingIndicator.setVisibility(View.INVISIBLE);
                statusOuterRing.setVisibility(View.INVISIBLE);
                statusIcon.setImageResource(R.drawable.dralefen_ic_check);
                statusIcon.getBackground().setColorFilter(theme.getGlobalAccentColor(),
                        PorterDuff.Mode.SRC_IN);
                statusIcon.setColorFilter(ContextCompat.getColor(statusIcon.getContext(), R.color.dralefen_white));
                statusIcon.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                loadThumbnail(search);
                break;
            }
            case DralefenSearchStateQueued: {
                // Sizes the hidden thumbnail from the layout calculator for the queued state,
                // using the same value for both sides.
                thumbnail.getLayoutParams().width = layoutCalculator.calculateSize(1);
                thumbnail.getLayoutParams().height = layoutCalculator.calculateSize(1);
                thumbnail.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.INVISIBLE);
                loadingIndicator.setVisibility(View.INVISIBLE);
                statusOuterRing.setVisibility(View.INVISIBLE);

                final Bitmap finalThumbnailBitmap = thumbnailBitmap;
                // After 450 ms the copied bitmap is set and animateIn is called with 300. A rebind
                // within that window cancels this post through the removeCallbacksAndMessages call
                // at the top of bind.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbnail != null) {
                            thumbnail.setImageBitmap(finalThumbnailBitmap);
                            thumbnail.animateIn(300);
                        }
                    }
                }, 450);
                break;
            }
        }

        // The shared click listener reads this tag to know which search was tapped.
        container.setTag(search.getId());
        container.setOnClickListener(clickListener);
    }

    /**
     * A SearchRequest delivers its bitmap through a callback; any other request hands over its
     * bitmap synchronously.
     */
    private void loadThumbnail(DralefenSearch search) {
        if (search.getRequest() instanceof SearchRequest) {
            ((SearchRequest) search.getRequest()).loadBitmap(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String id) {
                    if (thumbnail != null) {
                        thumbnail.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            thumbnail.setImageBitmap(search.getRequest().getBitmap());
        }
    }
}
