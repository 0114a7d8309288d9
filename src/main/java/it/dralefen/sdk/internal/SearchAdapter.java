/*
 * Lists searches as LoadingItemViewHolder rows and updates them with DiffUtil. DiffCallback keeps
 * two snapshots of (id, state) pairs. Each update first commits the previous new snapshot as the
 * old one and then builds a fresh new one, so the diff compares consecutive updates. Rows match by
 * id and count as changed when their state differs, and bindItem reads each row's state from the
 * new snapshot rather than from the search.
 */
package it.dralefen.sdk.internal;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.helpers.DralefenSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SearchAdapter extends RecyclerView.Adapter {

    private final View.OnClickListener clickListener;
    private List<DralefenSearch> searches = new ArrayList<>();
    private DiffCallback diffCallback = new DiffCallback();
    private final DralefenBatchCaptureLoadingLayerFragment.ScrollPositionListener stateListener;

    SearchAdapter(View.OnClickListener clickListener, DralefenBatchCaptureLoadingLayerFragment.ScrollPositionListener listener) {
        this.clickListener = clickListener;
        this.stateListener = listener;
    }

    // Reports a switch between an empty and a non-empty list
    private void notifyEmptyState(List<DralefenSearch> nextList) {
        if (nextList.isEmpty() && !searches.isEmpty()) {
            stateListener.onPositionChanged(0);
        } else if (!nextList.isEmpty() && searches.isEmpty()) {
            stateListener.onPositionChanged(1);
        }
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same loading-row layout and holder, which is why
        // onBindViewHolder can cast.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LoadingItemViewHolder) holder, position);
    }

    public LoadingItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dralefen_batch_capture_loading_list_item, parent, false);
        return new LoadingItemViewHolder(itemView, clickListener);
    }

    public void bindItem(final LoadingItemViewHolder holder, int position) {
        final DralefenSearch search = searches.get(position);
        // Uses the state captured at the last update, so binding stays consistent with the diff
        // that triggered it.
        SearchState state = diffCallback.getNewItems().get(position).second;

        holder.bind(search, state);
    }

    void submitList(List<DralefenSearch> next) {
        notifyEmptyState(next);
        // Order matters: commitNewItems turns the last snapshot into the old list before
        // setSearchItems overwrites the new one.
        diffCallback.commitNewItems();
        diffCallback.setSearchItems(next);
        this.searches.clear();
        this.searches.addAll(next);
        // Searches whose state changed since the last update get a change notification and are
        // rebound.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(SearchAdapter.this);
    }

    static class DiffCallback extends DiffUtil.Callback {
        private List<Pair<String, SearchState>> oldItems;
        private List<Pair<String, SearchState>> newItems;

        DiffCallback() {
            oldItems = new ArrayList<>();
            newItems = new ArrayList<>();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        void setSearchItems(List<DralefenSearch> searches) {
            newItems.clear();
            for (DralefenSearch search : searches) {
                newItems.add(Pair.create(search.getId(), DralefenSearchTaskImpl.stateOf(search)));
            }
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).first.equals(newItems.get(newItemPosition).first);
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        void setNewItems(List<Pair<String, SearchState>> newItems) {
            this.newItems.clear();
            this.newItems.addAll(newItems);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).second.equals(newItems.get(newItemPosition).second);
        }

        void commitNewItems() {
            oldItems.clear();
            oldItems.addAll(newItems);
        }

        List<Pair<String, SearchState>> getNewItems() {
            // Returns a copy, so callers can edit it without changing the snapshot.
            return new ArrayList<>(newItems);
        }

        List<Pair<String, SearchState>> getOldItems() {
            return new ArrayList<>(oldItems);
        }
    }


    void addSearch(DralefenSearch search, SearchState state) {
        // A one-element list is never empty, so this reports 1 only when the adapter held no
        // searches.
        notifyEmptyState(Collections.singletonList(search));
        diffCallback.commitNewItems();
        // After the commit, the old snapshot equals the previous new one. Prepending one pair lets
        // the diff see a single insertion at position 0, and searches is prepended to match.
        List<Pair<String, SearchState>> newItems = diffCallback.getOldItems();
        newItems.add(0, Pair.create(search.getId(), state));
        diffCallback.setNewItems(newItems);
        searches.add(0, search);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(SearchAdapter.this);
    }
}
