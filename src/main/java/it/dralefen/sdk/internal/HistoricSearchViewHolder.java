/*
 * Shows a finished search in the history list and forwards container taps to a listener held only
 * weakly. The holder therefore does not keep that listener alive, and taps are dropped once it has
 * been collected. bind tags the container and the thumbnail with the item id, then asks the item
 * to deliver its image.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import it.dralefen.sdk.R;

import java.lang.ref.WeakReference;

class HistoricSearchViewHolder extends BaseHistoryViewHolder implements View.OnClickListener {

    private TextView labelText;
    private TextView resultCountText;
    private DralefenRoundedRectImageView thumbnailView;

    private final WeakReference<View.OnClickListener> listenerRef;

    HistoricSearchViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);

        listenerRef = new WeakReference<>(listener);

        this.thumbnailView = itemView.findViewById(R.id.dralefenSearchHistoryListItemHistoricSearch_imageView);
        this.labelText = itemView.findViewById(R.id.dralefenSearchHistoryListItemHistoricSearch_textView_label);
        this.resultCountText = itemView.findViewById(R.id.dralefenSearchHistoryListItemHistoricSearch_textView_resultCount);
        this.container = itemView.findViewById(R.id.dralefenSearchHistoryListItemHistoricSearch_viewGroup_container);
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
        if(item instanceof SearchHistoryHistoricItem) {
            SearchHistoryHistoricItem historicItem = (SearchHistoryHistoricItem) item;
            container.setTag(historicItem.getId());
            // The holder itself is the click listener, so the forwarded listener receives the
            // tapped container, which carries the item id as its tag.
            container.setOnClickListener(this);
            // The thumbnail's tag marks which item it currently shows. An image that arrives after
            // the holder has been rebound to another item fails the check below and is ignored.
            thumbnailView.setTag(historicItem.getId());
            historicItem.deliverImage(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String tag) {
                    if(thumbnailView.getTag().equals(tag)) {
                        thumbnailView.setImageBitmap(bitmap);
                    }
                }
            });
            labelText.setText(historicItem.getTitle());
            resultCountText.setText(historicItem.getCount());
            container.setBackgroundColor(theme.secondaryBackgroundColor());
        }
    }
}
