/*
 * Shows a ResultsItem's products in a horizontal RecyclerView, with one ResultsAdapter per holder.
 * bind restores the scroll position from the item's selectedIndex and tags the list with the item.
 * The single scroll listener writes the first visible position back into whichever item the tag
 * holds, so the position survives recycling.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;

class ResultsViewHolder extends BaseViewHolder {

    private RecyclerView recyclerView;
    private ViewGroup container;
    private ResultsAdapter adapter;

    ResultsViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.dralefenBatchCaptureListResultsItem_recyclerView);
        container = itemView.findViewById(R.id.dralefenBatchCaptureListResultsItem_viewGroup_container);
        adapter = new ResultsAdapter();
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    void bind(ListItem item) {
        if (!(item instanceof ResultsItem)) return;

        ResultsItem resultsItem = (ResultsItem) item;
        adapter.setResultsItem(resultsItem);
        container.setBackgroundColor(theme.secondaryBackgroundColor());

        // Scrolls to the index recorded by the scroll listener during an earlier bind, or to 0 if
        // none was recorded.
        recyclerView.getLayoutManager().scrollToPosition(resultsItem.getSelectedIndex());
        recyclerView.setTag(item);
        // Removing the listener first keeps it registered only once, however often the holder is
        // rebound.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    // Stores the position reported by the layout manager as the item's selected index
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Object tag = recyclerView.getTag();
            if (tag instanceof ResultsItem) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Runs on every scroll state change, so the value is rewritten when dragging
                // starts and again when scrolling settles.
                int position = manager.findFirstVisibleItemPosition();
                ((ResultsItem) tag).setSelectedIndex(position);
            }
        }
    };
}
