/*
 * Backs the results RecyclerView with a list of rows whose first entry is always the HeaderRow
 * made in the constructor. setItems replaces everything after the header with a count row and one
 * result row per non-null product. Each row's getItemType value of 1, 2 or 3 doubles as the view
 * type that selects the layout and the holder. Pagination is driven by image loads: result holders
 * share scrollCallback, which counts loaded images. It calls onLoadMore through a weakly held
 * listener once that count equals attachCount or the row count.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SearchResultsAdapter extends RecyclerView.Adapter {
    /*
     * An adapter to manage and display the results list on the results screen
     */

    private final List<AdapterRow> rows = new ArrayList<>();
    private SearchResultIndexClickListener listener;
    private final DralefenOptions.SearchResultsListType listType;
    WeakReference<PaginationListener> listenerRef;

    // loadMore is requested once the loaded image count reaches the attach count or the row count
    int attachCount = 0;
    int scrollCount = 0;
    /**
     * Once this is set, onAttachedToRecyclerView stops growing attachCount.
     */
    boolean loadTriggered = false;

    private final ImageLoadCallback scrollCallback = new ImageLoadCallback() {
        @Override
        public void onImageLoaded() {
            scrollCount++;
            // Example: when the adapter is attached to one RecyclerView, attachCount is 1, so the
            // first image load requests more. With a header, a count row and three results, the
            // fifth load also matches getItemCount.
            if ((scrollCount == attachCount || scrollCount == getItemCount()) && listenerRef.get() != null) {
                listenerRef.get().onLoadMore();
                loadTriggered = true;
            }
        }
    };

    SearchResultsAdapter(DralefenOptions.SearchResultsListType listType, PaginationListener listener) {
        this.rows.add(new HeaderRow());
        this.listType = listType;
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if(!loadTriggered) {
            attachCount++;
        }
    }

    public void bindItem(BaseRowViewHolder holder, int position) {
        if (rows == null || position >= rows.size()) {
            return;
        }

        AdapterRow row = rows.get(position);
        ((BaseRowViewHolder) holder).bind(row);
    }

    public BaseRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // An unknown view type returns null.
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.dralefen_search_results_list_item_header, parent, false);
                return new HeaderRowViewHolder(v);

            case 2:
                v = inflater.inflate(R.layout.dralefen_search_results_list_item_results_count, parent, false);
                return new ResultsCountViewHolder(v);

            case 3:
                v = inflater.inflate(getItemLayout(), parent, false);
                return new SearchResultViewHolder(v, listener, scrollCallback);
        }

        return null;
    }

    private int getItemLayout() {
        // GRID uses the grid item layout, and every other list type uses the plain item layout.
        switch (listType) {
            case GRID:
                return R.layout.dralefen_search_results_list_item_results_grid_item;
            default:
                return R.layout.dralefen_search_results_list_item_results_item;
        }
    }

    /**
     * Relies on row 0 being the HeaderRow, and rebinds only that row.
     */
    void setTags(List<String> tags) {
        ((HeaderRow)rows.get(0)).setTags(tags);
        notifyItemChanged(0);
    }

    void setItems(List<Product> items) {
        // Clearing the sublist removes every row after the header in place.
        if (rows.size() > 1) {
            rows.subList(1, rows.size()).clear();
        }

        if (items != null && items.size() > 0) {
            // The count includes null products even though they get no row. For [a, null, b] the
            // count is 3 and the rows keep positions 0 and 2.
            rows.add(new ResultsCountRow(items.size()));

            for (int i = 0; i < items.size(); i++) {
                Product item = items.get(i);
                if (item != null) {
                    ResultRow row = new ResultRow(item, i);
                    rows.add(row);
                }
            }
        }

        notifyDataSetChanged();
    }

    void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // An equal bitmap causes no rebind.
        if (bitmap.equals(((HeaderRow) rows.get(0)).getBitmap())) {
            return;
        }

        ((HeaderRow)rows.get(0)).setBitmap(bitmap);
        notifyItemChanged(0);
    }

    /**
     * The listener is handed to result holders only when they are created, so this and
     * clearListener do not change holders that already exist.
     */
    void setListener(SearchResultIndexClickListener resultClickListener) {
        listener = resultClickListener;
    }

    void clearListener() { listener = null; }
}
