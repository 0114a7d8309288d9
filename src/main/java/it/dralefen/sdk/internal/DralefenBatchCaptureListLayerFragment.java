/*
 * Shows the list of searches collected during a batch capture. onCreate injects dependencies
 * through the parent fragment's session and builds the adapter over the view model's repository.
 * onViewCreated binds the views and the empty state. While the fragment is resumed, an observer
 * pushes each new result list into the adapter, refreshes the sticky header, scrolls once to a
 * preselected search, and switches between the content and empty views. Item, delete, send-to-list
 * and dismiss taps are not acted on here; they are forwarded to the event delegate as tap events.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.helpers.DralefenSessionProvider;
import it.dralefen.sdk.internal.di.DralefenInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DralefenBatchCaptureListLayerFragment extends DralefenBaseLayerFragment {

    /**
     * Filled by the injector call in onCreate, which runs before the adapter is built with this
     * helper.
     */
    @DralefenInject
    public DralefenSearchResponseHelper responseHelper;

    private ViewGroup contentView;
    private ViewGroup emptyStateView;

    private DralefenBatchCaptureStickyHeaderView stickyHeader;

    private RecyclerView recyclerView;
    private BatchCaptureListAdapter adapter;

    private TextView sendToListText;
    private ViewGroup sendToListButton;

    /**
     * Registered in onResume and removed in onPause, so lists arrive only while resumed, after
     * onViewCreated has found the views this code touches.
     */
    private DralefenViewModelObserver<List<DralefenSearch>> searchesObserver = new DralefenViewModelObserver<List<DralefenSearch>>() {
        @Override
        public void onChanged(List<DralefenSearch> searches) {
            updateSearches(searches);
        }

        public void updateSearches(List<DralefenSearch> searches) {
            if (adapter != null) {
                adapter.setSearches(searches);
            }

            // Calling the sticky header's scroll listener with zero deltas makes it recompute
            // against the new data without any real scroll.
            if (recyclerView != null && stickyHeader != null) {
                RecyclerView.OnScrollListener scrollListener = stickyHeader.getScrollListener();
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, 0, 0);
                }
            }

            scrollToSelectedSearch();

            // An empty adapter hides the list and shows the empty-state views bound in
            // bindEmptyState.
            if (adapter.getItemCount() == 0) {
                contentView.setVisibility(View.GONE);
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                emptyStateView.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item id travels in the clicked view's tag; a click whose tag is not a String
            // sends no event.
            Object tag = view.getTag();
            if (tag instanceof String) {
                Map<String, Object> params = new HashMap<>();
                params.put("selected_item_id", tag);

                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureListLayerFragment.this, "dralefen.button.batch_capture.delete_item", params));
            }
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                Map<String, Object> params = new HashMap<>();
                params.put("selected_item_id", tag);

                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureListLayerFragment.this, "dralefen.cell.batch_capture.item", params));
            }
        }
    };

    private View.OnClickListener sendToListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No item is involved, so the event carries null params.
            eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureListLayerFragment.this, "dralefen.button.batch_capture.add_to_list", null));
        }
    };

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureListLayerFragment.this, "dralefen.button.batch_capture.dismiss", null));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The title is pushed only if a listener was set before the fragment attached.
        if (layerListener != null) {
            layerListener.onTitleUpdate(getString(R.string.dralefen_batch_capture_list_title));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent fragment must implement DralefenSessionProvider, or this cast throws. A null
        // session fails fast with a message.
        DralefenSession session = ((DralefenSessionProvider)getParentFragment()).getSession();
        Objects.requireNonNull(session, "session is null");

        ((DralefenSessionInternal)session).getDralefenContext().getInjector().inject(this);

        // viewModel must already be a SearchResultsViewModel here, or the cast throws; the adapter
        // shares its repository.
        adapter = new BatchCaptureListAdapter(deleteClickListener, itemClickListener, responseHelper, ((SearchResultsViewModel) viewModel).getRepository());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_batch_capture_list_layer, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (viewModel instanceof SearchResultsViewModel) {
            ((SearchResultsViewModel)viewModel).getSearchResults().removeObserver(searchesObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (viewModel instanceof SearchResultsViewModel) {
            ((SearchResultsViewModel)viewModel).getSearchResults().addObserver(searchesObserver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find views
        contentView = view.findViewById(R.id.dralefenBatchCaptureListLayer_contentView);
        emptyStateView = view.findViewById(R.id.dralefenBatchCaptureListLayer_emptyStateView);

        recyclerView = view.findViewById(R.id.dralefenBatchCaptureListLayer_recyclerView);

        sendToListText = view.findViewById(R.id.dralefenBatchCaptureListLayer_textView_sendToList);
        sendToListButton = view.findViewById(R.id.dralefenBatchCaptureListLayer_viewGroup_sendToList);

        stickyHeader = view.findViewById(R.id.dralefenBatchCaptureListLayer_stickyHeader);

        // Setup recycler view
        recyclerView.setAdapter(adapter);
        // The sticky header follows real list scrolling through this listener, and the observer
        // also calls the same listener by hand after data changes.
        recyclerView.addOnScrollListener(stickyHeader.getScrollListener());

        // Add listeners
        sendToListButton.setOnClickListener(sendToListClickListener);
        // Delete taps in the sticky header reuse the row listener, so both send the same delete
        // event with the tagged id.
        stickyHeader.setDeleteClickListener(deleteClickListener);

        // Styling
        sendToListButton.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        // The empty-state views are in this same layout, so they are bound once here and only
        // their visibility changes later.
        bindEmptyState(view);
    }

    /**
     * Reads the preselected search id from the arguments, finds its adapter position and
     * smooth-scrolls to it. With no arguments, adapter or list it does nothing.
     */
    private void scrollToSelectedSearch() {
        if (getArguments() == null ||
            adapter == null ||
            recyclerView == null
        ) {
            return;
        }

        String id = getArguments().getString("KEY_SELECTED_SEARCH_ID");
        int position = adapter.findPositionById(id);
        recyclerView.smoothScrollToPosition(position);

        // Removing the key makes the scroll one-shot, so later list updates do not pull the user
        // back to that item.
        getArguments().remove("KEY_SELECTED_SEARCH_ID");
    }

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.batch_capture.list";
    }

    /**
     * Fills the empty state from the theme: headline, body text and image, plus a dismiss button
     * tinted with the global accent color that sends the dismiss event.
     */
    void bindEmptyState(View view) {
        // Find views
        View dismissBtn = view.findViewById(R.id.dralefenEmptyListView_textView_dismissButton);
        dismissBtn.setOnClickListener(dismissClickListener);
        dismissBtn.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        TextView body = view.findViewById(R.id.dralefenEmptyListView_textView_emptyBody);
        body.setText(theme.emptyBatchContentBody());

        TextView header = view.findViewById(R.id.dralefenEmptyListView_textView_emptyHeader);
        header.setText(theme.emptyBatchContentHeadline());

        ImageView image = view.findViewById(R.id.dralefenEmptyListView_imageView_emptyImage);
        image.setImageResource(theme.emptyContentImage());
    }
}
