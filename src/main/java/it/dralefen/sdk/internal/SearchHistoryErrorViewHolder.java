/*
 * Shows a failed search in the history list: an error icon tinted with the theme's error color,
 * and a thumbnail that the item delivers. Taps on the container are forwarded to a weakly held
 * listener and are skipped once that listener has been collected. The container carries the failed
 * search's id as its tag, while the thumbnail is tagged with the error item's own id.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dralefen.sdk.R;

import java.lang.ref.WeakReference;

class SearchHistoryErrorViewHolder extends BaseHistoryViewHolder implements View.OnClickListener {

    private ImageView errorIcon;
    private ImageView thumbnailView;

    private final WeakReference<View.OnClickListener> listenerRef;

    SearchHistoryErrorViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);

        listenerRef = new WeakReference<>(listener);

        errorIcon = itemView.findViewById(R.id.dralefenSearchHistoryListItemError_imageView_errorIcon);
        thumbnailView = itemView.findViewById(R.id.dralefenSearchHistoryListItemError_imageView);
        TextView detailText = itemView.findViewById(R.id.dralefenSearchHistoryListItemError_textView_detail);
        TextView titleText = itemView.findViewById(R.id.dralefenSearchHistoryListItemError_textView_title);
        container = itemView.findViewById(R.id.dralefenSearchHistoryListItemError_viewGroup_container);
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = listenerRef.get();
        if(listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    void bind(SearchHistoryItem item) {
        if(item instanceof SearchHistoryErrorItem) {
            final SearchHistoryErrorItem errorItem = (SearchHistoryErrorItem) item;
            // An error item without a search leaves a null tag, so the forwarded click still
            // arrives but identifies no search.
            container.setTag(errorItem.getSearch() != null ? errorItem.getSearch().getId() : null);
            container.setOnClickListener(this);

            // The tag lets the callback below ignore an image meant for an item this holder showed
            // before it was rebound.
            thumbnailView.setTag(errorItem.getId());
            errorItem.deliverImage(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String tag) {
                    if(thumbnailView.getTag().equals(tag)) {
                        thumbnailView.setImageBitmap(bitmap);
                    }
                }
            });

            errorIcon.getBackground().setColorFilter(theme.globalErrorColor(), PorterDuff.Mode.SRC_IN);
            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }
}
