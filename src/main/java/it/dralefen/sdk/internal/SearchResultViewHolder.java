/*
 * Recycler row holder that shows one search result: it starts an asynchronous image load, fills
 * headline, name and price text, and reports clicks by the row's position. Rows that are not
 * ResultRow are ignored by bind.
 */
package it.dralefen.sdk.internal;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.dralefen.sdk.R;

class SearchResultViewHolder extends BaseRowViewHolder {

    private final ImageView imageView;
    private final TextView headlineView, nameView, priceView, slashedPriceView;
    private final ViewGroup containerView;
    private final SearchResultIndexClickListener clickHandler;
    private ImageLoadCallback imageLoadCallback;
    /**
     * Shared across rebinds; it reads the position from the item view's tag, set in bind, and
     * ignores clicks when there is no handler or the tag is not an Integer.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickHandler != null) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    clickHandler.onSearchResultClicked((Integer) tag);
                }
            }
        }
    };
    private ImageLoadTask currentTask;

    SearchResultViewHolder(View view, SearchResultIndexClickListener clickHandler,
                           ImageLoadCallback imageLoadCallback) {
        super(view);
        this.clickHandler = clickHandler;

        imageView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_imageView);
        headlineView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_textView_headline);
        nameView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_textView_name);
        priceView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_textView_price);
        slashedPriceView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_textView_slashedPrice);
        containerView = view.findViewById(R.id.dralefenSearchResultsListItemResultsItem_viewGroup_container);

        this.imageLoadCallback = imageLoadCallback;
    }

    @Override
    void bind(AdapterRow row) {
        if (row instanceof ResultRow) {
            ResultRow resultRow = (ResultRow) row;

            // Cancels any load still running for the row this holder showed before, and clears the
            // bitmap so the old image is not shown while the new load runs.
            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
            }

            imageView.setImageBitmap(null);
            currentTask = new ImageLoadTask(imageView, resultRow.getImageUrl(), imageLoadCallback);
            // The thread pool executor lets loads for several rows run in parallel rather than one
            // after another.
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // With a sale price, priceView shows the sale price and the slashed view the regular
            // one: price 20.00 and sale 15.00 show 15.00 with 20.00 struck through; an empty sale
            // price hides the slashed view.
            boolean hasSlashedPrice = !TextUtils.isEmpty(resultRow.getSalePrice());
            headlineView.setText(resultRow.getSubtitle());
            nameView.setText(resultRow.getTitle());
            priceView.setText(hasSlashedPrice ? resultRow.getSalePrice() : resultRow.getPrice());
            slashedPriceView.setText(hasSlashedPrice ? resultRow.getPrice() : "");
            // ORing the flag keeps the existing paint flags and is harmless to repeat on every
            // bind.
            slashedPriceView.setPaintFlags(slashedPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            containerView.setBackgroundColor(DralefenThemeImpl.getInstance().secondaryBackgroundColor());

            headlineView.setVisibility(TextUtils.isEmpty(resultRow.getSubtitle()) ? View.GONE : View.VISIBLE);
            slashedPriceView.setVisibility(hasSlashedPrice ? View.VISIBLE : View.GONE);

            this.itemView.setOnClickListener(clickListener);
            this.itemView.setTag(resultRow.getPosition());
        }
    }
}
