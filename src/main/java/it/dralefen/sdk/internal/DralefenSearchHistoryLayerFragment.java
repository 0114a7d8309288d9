/*
 * Shows the saved search history in a list, with swipe-right-to-delete and a button that asks
 * before clearing the history. The ViewFlipper switches between its children, such as the list and
 * the empty-state view. User actions never change the data here: each tap, swipe or confirmed
 * clear becomes a LayerTapEvent with a string id and a payload, handed to eventDelegate. List
 * contents and the flipper's state come from two observers on a SearchHistoryViewModel. They are
 * registered in onResume and removed in onPause. onCreateView builds the adapter, the touch helper
 * and the animations, and onViewCreated then attaches them to the views, so that order is
 * required.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenCompletionHandler;
import it.dralefen.sdk.exception.DralefenError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DralefenSearchHistoryLayerFragment extends DralefenBaseLayerFragment implements SearchResultClickListener {

    /**
     * Created in onCreateView, attached to the list in onViewCreated and detached in
     * onDestroyView, so it never holds a destroyed RecyclerView.
     */
    ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private ViewFlipper viewFlipper;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private ViewGroup sendToListButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (layerListener != null) {
            layerListener.onTitleUpdate(DralefenThemeImpl.getInstance().searchHistoryTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built per view creation, before the layout is inflated, because onViewCreated
        // immediately wires these objects into the new views.
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        adapter = new SearchHistoryAdapter(this);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dralefen_anim_fade_in);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dralefen_search_history_layer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null detaches the helper's listeners and decoration from the old RecyclerView.
        itemTouchHelper.attachToRecyclerView(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are only bound when the view model is a SearchHistoryViewModel. Removing them
        // here and adding them in onResume means updates arrive only while the fragment is
        // resumed, and a resume never registers a second copy.
        if (viewModel instanceof SearchHistoryViewModel) {
            SearchHistoryViewModel vm = (SearchHistoryViewModel) viewModel;
            vm.getItems().removeObserver(itemsObserver);
            vm.getResultCount().removeObserver(viewStateObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel instanceof SearchHistoryViewModel) {
            SearchHistoryViewModel vm = (SearchHistoryViewModel) viewModel;
            vm.getItems().addObserver(itemsObserver);
            vm.getResultCount().addObserver(viewStateObserver);
        }
    }

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.history";
    }

    @Override
    public void onSearchResultClicked(String searchId) {
        // Uses the same "selected_item_id" key as the swipe-delete event, so the receiver reads
        // the id the same way for both events.
        Map<String, Object> payload = new HashMap<>();
        payload.put("selected_item_id", searchId);
        eventDelegate.onLayerEvent(
                new LayerTapEvent(this,
                        "dralefen.cell.history",
                        payload));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.dralefenSearchHistoryLayer_recyclerView);
        viewFlipper = view.findViewById(R.id.dralefenSearchHistoryLayer_viewFlipper);
        // Whatever view carries this id acts as the clear-history button below.
        sendToListButton = view.findViewById(R.id.dralefenBatchCaptureListLayer_viewGroup_sendToList);
        recyclerView.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        viewFlipper.setInAnimation(fadeInAnimation);
        viewFlipper.setOutAnimation(fadeOutAnimation);
        sendToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearHistoryConfirmationDialog();
            }
        });
        // Must run after sendToListButton is assigned, because bindEmptyView tints that button's
        // background.
        bindEmptyView(view);
    }

    /**
     * The completion handler is set before the dialog is shown. Only a null error, which means the
     * user confirmed, fires "dralefen.history.clear" with an empty payload. A non-null error fires
     * nothing.
     */
    protected void showClearHistoryConfirmationDialog() {
        DralefenDialogFragment dialogFragment =
                new DralefenConfirmationDialogFragment();
        dialogFragment.setCompletionHandler(new DralefenCompletionHandler() {
            @Override
            public void onCompletion(DralefenError error) {
                if (error == null) {
                    HashMap<String, Object> payload = new HashMap<>();
                    eventDelegate.onLayerEvent(new LayerTapEvent(DralefenSearchHistoryLayerFragment.this,
                            "dralefen.history.clear",
                            payload));
                }
            }
        });

        // If the fragment is no longer attached to an activity, the dialog is never shown and the
        // handler never runs.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The dialog replaces whatever is in the dialog container and goes on the back stack, so
        // Back dismisses it.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.dralefen_viewGroup_dialogContainer,
                        dialogFragment, "FRAGMENT_TAG_CONFIRMATION_DIALOG")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Fills the shared empty-list layout from the theme and hides its dismiss button, which this
     * screen does not use.
     */
    void bindEmptyView(View view) {
        view.findViewById(R.id.dralefenEmptyListView_textView_dismissButton).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.dralefenEmptyListView_textView_emptyBody)).setText(theme.emptyContentBody());
        ((TextView) view.findViewById(R.id.dralefenEmptyListView_textView_emptyHeader)).setText(theme.emptyContentHeadline());
        ((ImageView) view.findViewById(R.id.dralefenEmptyListView_imageView_emptyImage)).setImageResource(theme.emptyContentImage());
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with the
        // theme accent colour.
        sendToListButton.getBackground().setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The integer from getResultCount is used directly as the flipper's child index: for example,
     * 1 shows the second child. A null value leaves the current child showing.
     */
    private DralefenViewModelObserver<Integer> viewStateObserver = new DralefenViewModelObserver<Integer>() {
        @Override
        public void onChanged(Integer viewState) {
            showViewState(viewState);
        }

        void showViewState(Integer viewState) {
            if (viewState != null) {
                viewFlipper.setDisplayedChild(viewState);
            }
        }
    };

    /**
     * Replaces the adapter's whole list on each change. The null check skips updates that arrive
     * before onCreateView has built the adapter.
     */
    private DralefenViewModelObserver<List<SearchHistoryItem>> itemsObserver = new DralefenViewModelObserver<List<SearchHistoryItem>>() {
        @Override
        public void onChanged(List<SearchHistoryItem> searchHistoryItems) {
            updateItems(searchHistoryItems);
        }

        void updateItems(List<SearchHistoryItem> searchHistoryItems) {
            if (adapter != null) {
                adapter.setItems(searchHistoryItems);
            }
        }
    };

    /**
     * Swipe handling for history rows. Only swipes are enabled, and a swipe only emits a delete
     * event. The red background and the "delete" label are painted behind the row as it slides.
     */
    private ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {

        private ColorDrawable background;
        private Paint textPaint;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only these three holder types can be swiped. Any other row, such as a header, gets
            // no movement flags.
            boolean isViewHolderCorrectType = viewHolder instanceof HistoricSearchViewHolder
                    || viewHolder instanceof SearchHistoryErrorViewHolder
                    || viewHolder instanceof ActiveSearchViewHolder;
            if (!isViewHolderCorrectType) {
                //Don't allow swipes for other view holders
                return makeMovementFlags(0, 0);
            }
            // Specify that this viewholder can only be swiped right
            return makeMovementFlags(0, ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false means rows are never reordered by dragging.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The id sent is whatever the row container's tag holds. For holders that are not a
            // BaseHistoryViewHolder, the payload carries a null id.
            Object tag = null;
            if (viewHolder instanceof BaseHistoryViewHolder) {
                BaseHistoryViewHolder holder = (BaseHistoryViewHolder) viewHolder;
                tag = holder.container.getTag();
            }
            Map<String, Object> payload = new HashMap<>();
            payload.put("selected_item_id", tag);
            // The row is not removed here. The list changes only when the view model publishes new
            // items to itemsObserver.
            eventDelegate.onLayerEvent(
                    new LayerTapEvent(DralefenSearchHistoryLayerFragment.this,
                            "dralefen.cell.delete_item",
                            payload));
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Created lazily on the first swipe frame and reused on later frames.
                if (background == null) {
                    background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.dralefen_red));
                }
                // Covers the full row rectangle. The translated item is drawn over part of it, so
                // red shows only in the gap the swipe opens.
                background.setBounds(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
                background.draw(canvas);

                if (textPaint == null) {
                    textPaint = new Paint();
                    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.dralefen_white));
                    // 16dp converted to pixels: at density 2.0 the text is 32px.
                    textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
                }
                // x is a 16dp inset from the row's left edge. y centres the text baseline roughly:
                // a row with top 100 and bottom 200 at density 2.0 gives 200 - 50 + 16 = 166.
                float x = viewHolder.itemView.getLeft() + 16 * getResources().getDisplayMetrics().density;
                float y = viewHolder.itemView.getBottom() - (viewHolder.itemView.getHeight() * .5f) + (16 * getResources().getDisplayMetrics().density * .5f);
                canvas.drawText(getResources().getString(R.string.dralefen_action_delete), x, y, textPaint);
            }
            // The superclass applies the dX translation that actually moves the row, so it must
            // still run after the custom painting.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

}
