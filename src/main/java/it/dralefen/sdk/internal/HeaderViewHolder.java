/*
 * Binds a SearchResultItem as the header of a result group, showing a thumbnail, a title, a
 * pluralized match count and a delete widget tagged with the item's id. A SearchRequest loads its
 * bitmap asynchronously, and any other request supplies its bitmap directly.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

class HeaderViewHolder extends BaseViewHolder {

    private AppCompatImageView imageView;
    private DralefenDeleteWidget deleteWidget;
    private TextView resultCountText;
    private TextView titleText;
    private ViewGroup container;
    private View.OnClickListener clickListener;

    HeaderViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.dralefenBatchCaptureListHeaderItem_imageView);
        deleteWidget = itemView.findViewById(R.id.dralefenBatchCaptureListHeaderItem_deleteWidget);
        resultCountText = itemView.findViewById(R.id.dralefenBatchCaptureListHeaderItem_textView_resultCount);
        titleText = itemView.findViewById(R.id.dralefenBatchCaptureListHeaderItem_textView_title);
        container = itemView.findViewById(R.id.dralefenBatchCaptureListHeaderItem_viewGroup_container);
        this.clickListener = clickListener;
    }

    @Override
    void bind(ListItem item) {
        // Other item types are ignored, and the row keeps showing its previous content.
        if (!(item instanceof SearchResultItem)) return;

        SearchResultItem resultItem = (SearchResultItem) item;
        if (resultItem.getRequest() instanceof SearchRequest) {
            // The tag is set before loading so that the callback can tell whether this holder
            // still shows the same item when the bitmap arrives.
            this.imageView.setTag(resultItem.getId());
            ((SearchRequest) resultItem.getRequest()).loadBitmap(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String id) {
                    if (id.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            this.imageView.setImageBitmap(resultItem.getRequest().getBitmap());
        }

        this.titleText.setText(resultItem.getTitle());

        // The count both selects the plural form and is passed as the format argument; in English,
        // 1 picks the singular string and 5 picks the plural one.
        this.resultCountText.setText(resultCountText.getResources().getQuantityString(
                R.plurals.dralefen_batch_capture_list_header_matches, resultItem.getResultCount(), resultItem.getResultCount()));

        // The shared click listener reads this tag to know which item the delete widget belongs
        // to.
        this.deleteWidget.setDeleteButtonTag(resultItem.getId());
        this.deleteWidget.setOnClickListener(clickListener);
        this.container.setBackgroundColor(theme.secondaryBackgroundColor());
    }
}
