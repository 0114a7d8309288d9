/*
 * Shows a floating header above a batch-capture RecyclerView for the result item whose rows are at
 * the top of the list. The exposed scroll listener checks the first visible row's view type on
 * every scroll. Type 2 pins that row's item at the top, and type 3 shows the previous row's item,
 * pushed upward as the row scrolls away. Any other type hides the header. showItem rebinds image,
 * title, match count and delete tag only when the item changes, and hideHeader clears the bound
 * item so the next show rebinds.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;

public class DralefenBatchCaptureStickyHeaderView extends FrameLayout {

    private ImageView image;
    private DralefenDeleteWidget deleteWidget;
    private TextView resultCount, title;

    /**
     * Item currently bound to the header; null after hideHeader, which makes the next showItem
     * rebind even the same item.
     */
    private SearchResultItem item;

    public DralefenBatchCaptureStickyHeaderView(Context context) {
        super(context);
        inflateLayout();
    }

    public DralefenBatchCaptureStickyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public DralefenBatchCaptureStickyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public DralefenBatchCaptureStickyHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.dralefen_batch_capture_list_header_item, this);
    }

    //region Custom Methods

    RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    //endregion

    //region Overrides

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up only here, so these fields stay null, and showItem or
        // setDeleteClickListener would fail, until inflation has finished.
        image = findViewById(R.id.dralefenBatchCaptureListHeaderItem_imageView);
        deleteWidget = findViewById(R.id.dralefenBatchCaptureListHeaderItem_deleteWidget);
        resultCount = findViewById(R.id.dralefenBatchCaptureListHeaderItem_textView_resultCount);
        title = findViewById(R.id.dralefenBatchCaptureListHeaderItem_textView_title);

        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
        setBackgroundColor(theme.secondaryBackgroundColor());
    }

    //endregion

    void setDeleteClickListener(OnClickListener listener) {
        deleteWidget.setOnClickListener(listener);
    }

    void hideHeader() {
        if (getVisibility() != View.INVISIBLE)
            setVisibility(View.INVISIBLE);

        // A zero-duration y animation puts the header back at the top, so it is not left shifted
        // up by an earlier push-off offset.
        this.animate().y(0).setDuration(0).start();

        item = null;
    }

    void showItem(SearchResultItem item, float yValue) {
        // Rebinding is skipped when an equal item is already shown, so scrolling within one group
        // only moves the header; a null item keeps the current binding.
        if (item != null && !item.equals(this.item)) {
            bindItem(item);
            this.item = item;
        }

        this.animate().y(yValue).setDuration(0).start();

        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);
    }

    private void bindItem(SearchResultItem item) {
        if (item.getRequest() instanceof SearchRequest) {

            // Tag the view so a bitmap that arrives late for another item is ignored.
            image.setTag(item.getId());
            ((SearchRequest) item.getRequest()).loadBitmap(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String resultId) {
                    if (resultId.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            image.setImageBitmap(item.getRequest().getBitmap());
        }

        title.setText(item.getTitle());
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        resultCount.setText(resultCount.getResources().getQuantityString(
                R.plurals.dralefen_batch_capture_list_header_matches,
                item.getResultCount(),
                item.getResultCount()));
        deleteWidget.setDeleteButtonTag(item.getId());
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Adapter and layout manager are fetched on the first scroll and cached, so this listener
        // expects one RecyclerView with a BatchCaptureListAdapter and a LinearLayoutManager.
        private BatchCaptureListAdapter adapter;
        private LinearLayoutManager layoutManager;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (adapter == null) adapter = (BatchCaptureListAdapter) recyclerView.getAdapter();
            if (layoutManager == null) layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int position = layoutManager.findFirstVisibleItemPosition();
            int type = adapter.getItemViewType(position);

            switch (type) {
                case 2:
                    showItem((SearchResultItem) adapter.getItem(position), 0);
                break;
                case 3:
                    // Example: a header 100 high over a row whose bottom is at 60 gives yValue
                    // -40, sliding the header up by 40; a bottom at 150 keeps it at 0.
                    float productListItemHeight = layoutManager.findViewByPosition(position).getBottom();
                    float yValue = productListItemHeight > getHeight()
                            ? 0
                            : productListItemHeight - getHeight();

                    showItem((SearchResultItem) adapter.getItem(position - 1), yValue);
                break;
                default:
                    hideHeader();
                break;
            }
        }
    };
}
