/*
 * Shows search results in a RecyclerView, either as a list or as a two-column grid, with shimmer
 * placeholders until the adapter's pagination listener fires. The list type comes from the
 * fragment arguments, and it is cached once parsed. onCreate builds the adapter with that type,
 * and onViewCreated picks the matching shimmer, layout manager and optional swipe helper. While
 * the fragment is resumed, it observes the capture view model's query results and suggested tags
 * and pushes them into the adapter. Result taps and swipes are sent out as layer events. After the
 * first layout it animates the tap thumbnail into the list header, or simply shows the header
 * thumbnail.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.internal.shimmer.DralefenShimmerFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DralefenListLayerFragment extends DralefenBaseLayerFragment implements SearchResultIndexClickListener {

    private static final String TAG = DralefenListLayerFragment.class.getCanonicalName();

    DralefenShimmerFrameLayout shimmerLayout;
    View shimmerBackground;
    protected RecyclerView recyclerView;
    protected SearchResultsAdapter adapter;
    View tagsShimmer;
    private ViewGroup shimmerListItemsViewGroup;
    private ViewGroup shimmerGridItemsViewGroup;
    /**
     * Source of the latest query. The tags observer uses it to leave tags to the state observer
     * once a search has succeeded.
     */
    SearchState searchState;
    /**
     * Read only once, when the first global layout happens.
     */
    boolean animateThumbnail;

    /**
     * Stays null until the arguments parse to a type.
     */
    private DralefenOptions.SearchResultsListType searchResultsListType;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Swipe-for-feedback handler. Only result rows can be swiped, and only to the left. A swiped
     * row is redrawn in place, not removed.
     */
    private ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
        private ColorDrawable background;
        private Drawable icon;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Other holders get 0 swipe flags, the value of ACTION_STATE_IDLE, so they cannot be
            // swiped.
            if (viewHolder instanceof SearchResultViewHolder)
                return makeMovementFlags(0, ItemTouchHelper.LEFT);
            else
                return makeMovementFlags(0, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // Reordering is not supported, so every move is refused.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            Map<String, Object> customAttrs = new HashMap<>();
            // The row view's tag is sent as the selected index.
            customAttrs.put("selected_item_index", viewHolder.itemView.getTag());

            eventDelegate.onLayerEvent(new LayerTapEvent(DralefenListLayerFragment.this, "dralefen.cell.user_feedback", customAttrs));

            // Rebinding the swiped row brings it back into place.
            recyclerView.getAdapter().notifyItemChanged(viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // During a swipe it paints a blue fill over the row bounds and a lightbulb icon behind
            // the row, and the default drawing then moves the row by dX. Both drawables are
            // created on first use and then reused.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                if (background == null)
                    background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.dralefen_blue));

                background.setBounds(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
                background.draw(c);

                if (icon == null)
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.dralefen_ic_lightbulb);

                // Places the icon 16dp from the row's right edge. A right edge of 1080, an icon 48
                // wide and a density of 3 give a left of 1080 - 48 - 48 = 984.
                int left = (int) (viewHolder.itemView.getRight() - icon.getIntrinsicWidth() - 16 * getResources().getDisplayMetrics().density);
                // Centres the icon vertically on the row: row bottom minus half the row height,
                // minus half the icon height.
                int top = (int) (viewHolder.itemView.getBottom() - viewHolder.itemView.getHeight() * .5f - icon.getIntrinsicHeight() * .5f);
                icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());

                icon.draw(c);
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dralefen_list_layer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tagsShimmer = view.findViewById(R.id.dralefen_list_layer_view_tags_shimmer);

        shimmerLayout = view.findViewById(R.id.dralefen_list_layer_list_shimmer_frame_layout);
        shimmerListItemsViewGroup = view.findViewById(R.id.dralefen_list_layer_shimmer_items_list);
        shimmerGridItemsViewGroup = view.findViewById(R.id.dralefen_list_layer_shimmer_items_grid);
        shimmerBackground = view.findViewById(R.id.dralefen_list_layer_list_shimmer_background);

        // Only the shimmer that matches the list type stays visible.
        if (getSearchResultsListType() == DralefenOptions.SearchResultsListType.GRID) {
            shimmerListItemsViewGroup.setVisibility(View.GONE);
        } else {
            shimmerGridItemsViewGroup.setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.dralefen_list_layer_recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);

        // Swipe feedback is attached only when this labs preference is true, and it defaults to
        // false.
        if (labsManager.getPrefs().getBoolean("DralefenLabsUserFeedbackEnabled", false)) {
            itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        // The listener removes itself on its first call, so the thumbnail logic runs once for each
        // created view.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            TapAnimationView tapAnimationView = ((CaptureLayerViewModel) viewModel).getTapAnimationView();
            if (tapAnimationView != null && animateThumbnail) {
                animateThumbnailToHeader(tapAnimationView);
            } else {
                // Without the animation, the header thumbnail is shown straight away.
                recyclerView.findViewById(R.id.dralefenSearchResultsListItemHeader_thumbnailContainer).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Over 250 ms it moves the tap animation view down by distanceToY and scales it to the header
     * container's size, then shows the container and hides the animated view. It returns without
     * animating when the container, the fragment container or the activity is missing.
     */
    void animateThumbnailToHeader(final TapAnimationView tapAnimationView) {
        final Activity activity = getActivity();
        final ViewGroup container = recyclerView.findViewById(R.id.dralefenSearchResultsListItemHeader_thumbnailContainer);
        final View root = recyclerView.getRootView();
        final View layerContainer = root.findViewById(R.id.dralefen_fragment_container);

        if (container == null || layerContainer == null || activity == null) return;

        int[] windowCoordinates = new int[2];
        layerContainer.getLocationInWindow(windowCoordinates);

        Rect viewBounds = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(viewBounds);

        float navTop = viewBounds.top;
        // Window y of the layer container, minus the top of the visible display frame.
        float drawerTop = windowCoordinates[1] - navTop;

        // The part of the container above the drawer's peek height
        TypedValue drawerHeightRatio = new TypedValue();
        activity.getResources().getValue(R.fraction.drawer_height_ratio, drawerHeightRatio, true);
        // With drawerTop 100, a container height of 1000 and a ratio of 0.4, this gives 100 + 1000
        // × 0.6 = 700.
        float yCompensation = drawerTop + layerContainer.getMeasuredHeight() * (1.0f - drawerHeightRatio.getFloat());

        float headerYOffset = activity.getResources().getDimension(R.dimen.drawer_header_height);
        float margin = activity.getResources().getDimension(R.dimen.thumbnail_container_margin);
        float yCircumferencePadding = activity.getResources().getDimension(R.dimen.thumbnail_header_circumference) / 2;

        float border = activity.getResources().getDimension(R.dimen.thumbnail_border);

        // Vertical centre of the animated view, shifted by the layer container's window y.
        float animY = tapAnimationView.getY() + tapAnimationView.getHeight() / 2f + windowCoordinates[1];

        // The target centre is the header offset plus margin, half the circumference and the
        // border. Subtracting the current centre gives the translation.
        float distanceToY = yCompensation + headerYOffset + margin + yCircumferencePadding + border - animY;

        // A 96-pixel container and a 192-pixel view, for example, give a scale of 0.5.
        float scaleX = ((float) container.getWidth() / tapAnimationView.getWidth());
        float scaleY = ((float) container.getHeight() / tapAnimationView.getHeight());

        tapAnimationView.animate()
                .setDuration(250)
                .translationYBy(distanceToY)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.VISIBLE);
                        tapAnimationView.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Given to the adapter as its pagination listener. When onLoadMore fires, it stops the shimmer
     * and hides every placeholder.
     */
    private PaginationListener dralefenSearchResultsInitialImagesDownloadListener = new PaginationListener() {
        @Override
        public void onLoadMore() {
            shimmerLayout.stopShimmer();
            tagsShimmer.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            shimmerBackground.setVisibility(View.GONE);
        }
    };

    RecyclerView.LayoutManager createLayoutManager() {
        switch (getSearchResultsListType()) {
            case GRID:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    // The first two items span both columns
                    @Override
                    public int getSpanSize(int position) {
                        // Positions 0 and 1 each take a full row, and later positions pair up two
                        // per row.
                        if (position >= 2) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                });
                return gridLayoutManager;
            default:
                return new LinearLayoutManager(getContext());
        }
    }

    /**
     * Returns the cached type if there is one, and otherwise parses the argument. A missing or
     * empty argument, or a null from fromString, yields LIST without caching it, so the arguments
     * are read again on the next call.
     */
    DralefenOptions.SearchResultsListType getSearchResultsListType() {
        if (searchResultsListType != null) return searchResultsListType;

        Bundle args = getArguments();
        if (args != null) {
            String rawResultsType = args.getString("KEY_SEARCH_RESULTS_LIST_TYPE");
            if (!TextUtils.isEmpty(rawResultsType))
                searchResultsListType = DralefenOptions.SearchResultsListType.fromString(rawResultsType);
        }
        return searchResultsListType == null ? DralefenOptions.SearchResultsListType.LIST : searchResultsListType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (layerListener != null) layerListener.onTitleUpdate(theme.searchResultsTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onViewCreated, which attaches it to the RecyclerView.
        adapter = new SearchResultsAdapter(getSearchResultsListType(), dralefenSearchResultsInitialImagesDownloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The listener and both observers exist only while resumed, so these removals mirror the
        // additions in onResume.
        adapter.clearListener();

        if (viewModel instanceof CaptureLayerViewModel) {
            CaptureLayerViewModel captureLayerViewModel = (CaptureLayerViewModel) viewModel;
            captureLayerViewModel.getQueryResults().removeObserver(stateObserver);
            captureLayerViewModel.getSuggestions().removeObserver(tagsObserver);
        }

        shimmerLayout.stopShimmer();
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.setListener(this);

        if (viewModel instanceof CaptureLayerViewModel) {
            CaptureLayerViewModel captureLayerViewModel = (CaptureLayerViewModel) viewModel;
            captureLayerViewModel.getQueryResults().addObserver(stateObserver);
            captureLayerViewModel.getSuggestions().addObserver(tagsObserver);
        }

        shimmerLayout.startShimmer();
    }

    @Override
    public void onSearchResultClicked(int position) {
        Map<String, Object> customAttrs = new HashMap<>();
        customAttrs.put("selected_item_index", position);

        eventDelegate.onLayerEvent(new LayerTapEvent(this, "dralefen.cell.results", customAttrs));
    }

    private DralefenViewModelObserver<SearchQuery> stateObserver = new DralefenViewModelObserver() {
        public void updateState(final SearchQuery state) {
            // Recorded first, so the tags observer sees the current state.
            searchState = state.getSource();

            adapter.setBitmap(state.getBitmap());
            // Labels replace the tags only on success. If the fragment is detached at that point,
            // the update stops, leaving items and title unchanged.
            if (SearchState.DralefenSearchStateSuccess.equals(searchState)) {
                if (!isAdded()) return;
                adapter.setTags(state.getLabels());
            }
            adapter.setItems(state.getProducts());

            layerListener.onTitleUpdate(state.getTitle() + state.getTitleSuffix());
        }

        @Override
        public void onChanged(Object o) {
            updateState((SearchQuery) o);
        }
    };

    private DralefenViewModelObserver<List<String>> tagsObserver = new DralefenViewModelObserver() {

        public void updateTags(final List<String> tags) {
            // Tag updates are applied on the UI thread. A non-empty list hides the tags shimmer.
            // After a successful search the tags come from the result labels instead.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tags != null && !tags.isEmpty()) tagsShimmer.setVisibility(View.GONE);

                    if (!SearchState.DralefenSearchStateSuccess.equals(searchState))
                        adapter.setTags(tags);
                }
            });
        }

        @Override
        public void onChanged(Object o) {
            updateTags((List<String>) o);
        }
    };

    /**
     * Takes effect only if it is set before the first layout.
     */
    void setAnimateThumbnail(boolean animateThumbnail) {
        this.animateThumbnail = animateThumbnail;
    }

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.result_list";
    }
}
