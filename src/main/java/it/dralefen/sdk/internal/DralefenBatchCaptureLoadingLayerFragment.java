/*
 * Shows the searches of a running batch capture. Each new capture is animated as a thumbnail
 * flying from the tap point on the lens view into the list. The results observer, registered only
 * while resumed, treats a single queued search as a new capture and starts that animation. Any
 * other list goes straight to the adapter, or, while an animation runs, is held in pendingSearches
 * and submitted when the animation completes or fails. Lens detection is suspended during the
 * flight and resumed at its end. Item and view-selection taps are forwarded to the event delegate.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.helpers.DralefenSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DralefenBatchCaptureLoadingLayerFragment extends DralefenBaseLayerFragment {

    RecyclerView searchesRecyclerView;
    SearchAdapter searchesAdapter;
    LinearLayout placeholderView;

    /**
     * Callback handed to SearchAdapter; the implementation given in onCreate shows the placeholder
     * again when position 0 is reported.
     */
    interface ScrollPositionListener {
        void onPositionChanged(int position);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                Map<String, Object> params = new HashMap<>();
                params.put("selected_item_id", tag);

                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureLoadingLayerFragment.this, "dralefen.cell.batch_capture.item", params));
            }
        }
    };

    private View.OnClickListener viewSelectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The labs flag chooses which event the same button sends: add_to_list when set,
            // view_selection otherwise.
            if (exitOnViewList) {
                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureLoadingLayerFragment.this, "dralefen.button.batch_capture.add_to_list", null));
            } else {
                eventDelegate.onLayerEvent(new LayerTapEvent(DralefenBatchCaptureLoadingLayerFragment.this, "dralefen.button.batch_capture.view_selection", null));
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (layerListener != null) {
            layerListener.onTitleUpdate(null);
        }

        // Sizes are read once in pixels and later used to compute where the flying thumbnail
        // lands; the two margins are rounded to whole pixels.
        thumbnailHeight = context.getResources().getDimension(R.dimen.dralefen_thumbnail_rounded_view_height);
        thumbnailWidth = context.getResources().getDimension(R.dimen.dralefen_thumbnail_rounded_view_width);
        topMargin = Math.round(context.getResources().getDimension(R.dimen.batch_capture_loading_layer_top_margin));
        listTopMargin =  Math.round(context.getResources().getDimension(R.dimen.batch_capture_loading_layer_list_top_margin));
    }

    /**
     * Read once in onCreate, so a change to the preference applies only to a newly created
     * fragment.
     */
    boolean exitOnViewList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds its own LabsManager over the default shared preferences instead of using the
        // labsManager field; the flag defaults to false when absent.
        LabsManager labsManager =  new LabsManager(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        exitOnViewList = labsManager.getPrefs().getBoolean("DralefenLabsExitOnViewListEnabled", false);

        searchesAdapter = new SearchAdapter(searchClickListener, new ScrollPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Only position 0 restores the placeholder, and only if its view has been found.
                if (position == 0) {
                    if (placeholderView != null) {
                        placeholderView.setAlpha(1);
                    }
                }
            }
        });
    }

    // Search animation
    DralefenThumbnailView thumbnailView;
    float thumbnailWidth;
    float thumbnailHeight;
    int topMargin;
    int listTopMargin;
    DralefenLensViewInternal lensView;
    ConstraintLayout fragmentContainer;
    DralefenDrawer drawer;
    /**
     * Last tap on the lens view in pixels, written by tapListener; 0,0 is taken to mean no tap
     * yet.
     */
    int tapX;
    int tapY;
    /**
     * True from the start of animateSearchToList until one of its completion or failure callbacks
     * clears it; while true, incoming lists are deferred.
     */
    boolean animating = false;
    /**
     * Only the latest list that arrived during an animation is kept; earlier ones are overwritten.
     */
    List<DralefenSearch> pendingSearches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Find views
        if (getActivity() != null) {
            // These views belong to the activity layout, not this fragment's, and stay null
            // without an activity, in which case animateSearchToList returns at once.
            thumbnailView = getActivity().findViewById(R.id.batch_capture_thumbnail);
            drawer = getActivity().findViewById(R.id.dralefenLayerPresentation_dralefenDrawer);
            fragmentContainer = getActivity().findViewById(R.id.dralefen_fragment_container);
        }

        return inflater.inflate(R.layout.fragment_dralefen_batch_capture_loading_layer, container, false);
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

        if (getActivity() != null) {
            // Looked up again on every resume, and the tap listener is reattached each time.
            lensView = getActivity().findViewById(R.id.dralefen_dralefenLensView);
            lensView.setTapListener(tapListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //find views
        searchesRecyclerView = view.findViewById(R.id.dralefenBatchCaptureLoadingLayer_recyclerView_searches);
        placeholderView = view.findViewById(R.id.dralefenBatchCaptureLoadingLayer_placeholder_searches);
        FrameLayout viewSelectionBtn = view.findViewById(R.id.dralefenBatchCaptureLoadingLayer_viewGroup_viewSelection);

        searchesRecyclerView.setAdapter(searchesAdapter);

        // Set styles
        viewSelectionBtn.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        // Setup listeners
        viewSelectionBtn.setOnClickListener(viewSelectionClickListener);
    }

    private DralefenViewModelObserver<List<DralefenSearch>> searchesObserver = new DralefenViewModelObserver<List<DralefenSearch>>() {
        @Override
        public void onChanged(List<DralefenSearch> searches) {
            updateSearches(searches);
        }

        public void updateSearches(List<DralefenSearch> searches) {
            if (searchesAdapter == null || searches == null) {
                return;
            }

            // State of the first search, or null for an empty list so the check below cannot
            // match.
            SearchState state = searches.isEmpty() ? null : DralefenSearchTaskImpl.stateOf(searches.get(0));
            //If a new search has been added, animate it into the list
            if (searches.size() == 1 && state == SearchState.DralefenSearchStateQueued) {
                animating = true;
                animateSearchToList(searches.get(0));
            } else {
                //if placeholder image is visible make it disappear
                if (placeholderView != null && placeholderView.getAlpha() == 1) {
                    placeholderView.setAlpha(0);
                }
                //If not animating, update the full list data, not just the first item
                if (!animating) {
                    searchesAdapter.submitList(searches);
                    pendingSearches = null;
                } else {
                    pendingSearches = searches; //Store this list when animating and add to searchesAdapter on animation end
                }
            }
        }
    };

    private DralefenLensViewInternal.TapListener tapListener = new DralefenLensViewInternal.TapListener() {
        @Override
        public void onTap(float x, float y) {
            // Coordinates are truncated to whole pixels.
            tapX = (int) x;
            tapY = (int) y;
        }
    };

    void animateSearchToList(final DralefenSearch search) {
        if (thumbnailView == null) {
            return;
        }

        if (lensView != null) {
            lensView.suspendDetection();
            // Without a tap, start from the center of the lens view
            if (tapX == 0 && tapY == 0) {
                tapX = lensView.getWidth()/2;
                tapY = lensView.getHeight()/2;
            }
        }

        thumbnailView.setImageBitmap(search.getRequest().getBitmap());

        // Runs two legs: 400 out from the tap point, then 600 into the list. Each callback first
        // checks getActivity, since the fragment may have detached meanwhile.
        thumbnailView.animateFromPoint(tapX, tapY, 400, new DralefenThumbnailView.ThumbnailAnimationCallback() {
            @Override
            public void onComplete() {
                if (getActivity() == null) {
                    return;
                }

                // Target is the centre of the first list slot. Example for targetY: container
                // 2000, peek 400, margins 16 and 8, list y 100, drawer y 0, thumbnail height 60
                // gives 2000 - 400 + 16 + 8 + 100 + 0 + 30 = 1754.
                int targetX = Math.round(searchesRecyclerView.getX()) + (int)thumbnailWidth / 2;
                int targetY = fragmentContainer.getHeight() - drawer.getPeekHeight() + topMargin + listTopMargin + Math.round(searchesRecyclerView.getY()) + Math.round(drawer.getY()) + (int)thumbnailHeight / 2;

                // The row is added and the list scrolled to the top before the second leg, so the
                // thumbnail lands where its row appears.
                searchesAdapter.addSearch(search, SearchState.DralefenSearchStateQueued);
                searchesRecyclerView.smoothScrollToPosition(0);

                thumbnailView.animateToPoint(targetX, targetY, 600, new DralefenThumbnailView.ThumbnailAnimationCallback() {
                    @Override
                    public void onComplete() {
                        if (getActivity() == null) {
                            return;
                        }

                        if (lensView != null) {
                            lensView.resumeDetection();
                        }

                        // Cleared before flushing, so the next observer update submits directly
                        // instead of deferring again.
                        animating = false;

                        // Add data to list after animation if there is data to be added
                        if (pendingSearches != null) {
                            searchesAdapter.submitList(pendingSearches);
                            pendingSearches = null;
                        }
                    }

                    @Override
                    public void onFail() {
                        if (lensView != null) {
                            lensView.resumeDetection();
                        }

                        animating = false;

                        // On failure the lens is resumed even without an activity, but the
                        // deferred list is submitted only when one is present.
                        if (getActivity() != null && pendingSearches != null) {
                            searchesAdapter.submitList(pendingSearches);
                            pendingSearches = null;
                        }
                    }
                });

                //if placeholder image is visible make it disappear
                if (placeholderView != null && placeholderView.getAlpha() == 1) {
                    // Fades over 300 instead of hiding at once, since this runs while the
                    // thumbnail is flying in.
                    placeholderView.animate().setDuration(300).alpha(0);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }

                //Add the item to the recycler view so data isn't lost
                searchesAdapter.addSearch(search, DralefenSearchTaskImpl.stateOf(search));

                // Deferred results are submitted after the single added item, so the full list
                // replaces it.
                if (pendingSearches != null) {
                    searchesAdapter.submitList(pendingSearches);
                    pendingSearches = null;
                }

                animating = false;

                if (lensView != null) {
                    lensView.resumeDetection();
                }

                //if placeholder image is visible set alpha to 0
                if (placeholderView != null && placeholderView.getAlpha() == 1) {
                    placeholderView.setAlpha(0);
                }
            }
        });
    }

    @Override
    public String getLayerId() {
        // Reported in the presentation event sent by the base class.
        return "dralefen.layer.default.batch_capture.loading";
    }
}
