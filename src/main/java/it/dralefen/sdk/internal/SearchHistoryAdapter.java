/*
 * RecyclerView adapter for the search history list: each item's getViewType picks one of four
 * layouts and view holders, and binding hands the item to its holder. Error and historic rows
 * share one click listener that forwards the clicked view's String tag to the result listener.
 * That listener is held weakly, so clicks are dropped once it has been collected. setItems
 * replaces the whole list and refreshes every row.
 */
package it.dralefen.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SearchHistoryAdapter extends RecyclerView.Adapter {

    private final WeakReference<SearchResultClickListener> listener;
    private List<SearchHistoryItem> items = new ArrayList<>();

    /**
     * Shared by the holders for view types 1 and 4; a view without a tag, or a listener that is
     * gone, is ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                SearchResultClickListener listener = SearchHistoryAdapter.this.listener.get();
                if (listener != null) {
                    listener.onSearchResultClicked((String) tag);
                }
            }
        }
    };


    SearchHistoryAdapter(SearchResultClickListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        // items can be null after setItems(null), so the count falls back to 0.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // No null check here; RecyclerView only asks for positions below getItemCount.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHistoryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder made by createHistoryViewHolder is a BaseHistoryViewHolder, which this cast
        // relies on.
        bindViewHolder((BaseHistoryViewHolder) viewHolder, position);
    }

    public void bindViewHolder(BaseHistoryViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the holder unbound instead of throwing.
        if (items != null && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public BaseHistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Codes match the items' getViewType: 1 error, 2 date, 3 active, 4 historic; inflating
        // with attachToRoot false leaves attaching the view to RecyclerView.
        switch (viewType) {
            case 1: {
                itemView = inflater.inflate(R.layout.dralefen_search_history_list_item_error, parent, false);
                return new SearchHistoryErrorViewHolder(itemView, clickListener);
            }
            case 2: {
                itemView = inflater.inflate(R.layout.dralefen_search_history_list_item_date, parent, false);
                return new DateViewHolder(itemView);
            }
            case 3: {
                itemView = inflater.inflate(R.layout.dralefen_search_history_list_item_active_search, parent, false);
                return new ActiveSearchViewHolder(itemView);
            }
            case 4: {
                itemView = inflater.inflate(R.layout.dralefen_search_history_list_item_historic_search, parent, false);
                return new HistoricSearchViewHolder(itemView, clickListener);
            }
        }

        // Any view type other than 1 to 4 yields null.
        return null;
    }

    void setItems(List<SearchHistoryItem> items) {
        // The list is kept by reference, not copied, so later changes by the caller appear at the
        // next refresh.
        this.items = items;
        this.notifyDataSetChanged();
    }
}
