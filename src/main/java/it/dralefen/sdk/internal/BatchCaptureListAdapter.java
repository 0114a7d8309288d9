/*
 * Flattens a list of searches into RecyclerView rows and binds each row through a view holder
 * chosen by the row's view type. setSearches rebuilds the whole row list and reports a full data
 * change; before the first call there are no rows. A successful search becomes two rows: a header
 * with the first product's name and the product count, then a results row. A failed search becomes
 * one error row, and any other state one loading row with the request's bitmap. Header and error
 * holders receive the click listeners passed to the constructor.
 */
package it.dralefen.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.dralefen.sdk.R;
import it.dralefen.sdk.helpers.DralefenSearch;

import java.util.ArrayList;
import java.util.List;

class BatchCaptureListAdapter extends RecyclerView.Adapter {

    private List<ListItem> items;

    private final View.OnClickListener headerClickListener;
    private final View.OnClickListener errorClickListener;
    private final BatchCaptureStorageManager repository;

    private final DralefenSearchResponseHelper responseHelper;

    BatchCaptureListAdapter(
        @NonNull View.OnClickListener headerClickListener,
        @NonNull View.OnClickListener errorClickListener,
        @NonNull DralefenSearchResponseHelper responseHelper,
        @NonNull BatchCaptureStorageManager repository
    ) {
        this.headerClickListener = headerClickListener;
        this.errorClickListener = errorClickListener;
        this.responseHelper = responseHelper;
        this.repository = repository;
    }

    /**
     * Null searches are skipped. Example: [success with 3 products, error, queued] gives four
     * rows: header, results, error and loading.
     */
    private List<ListItem> buildItems(List<DralefenSearch> searches) {
        List<ListItem> listItems = new ArrayList<>();
        if (searches != null) {
            for (DralefenSearch search : searches) {
                if (search == null) continue;
                switch (DralefenSearchTaskImpl.stateOf(search)) {
                    case DralefenSearchStateSuccess:
                        addSearchItems(search, listItems);
                        break;
                    case DralefenSearchStateError:
                        listItems.add(new ErrorListItem(search));
                        break;
                    default:
                        listItems.add(new LoadingItem(search.getRequest().getBitmap(), search.getId()));
                }
            }
        }
        return listItems;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report 0, and createItemViewHolder has no case for 0.
        if (position < 0 || position >= getItemCount()) return 0;
        ListItem listItem = items.get(position);
        return listItem.getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns only BaseViewHolder instances.
        bindViewHolder((BaseViewHolder) holder, position);
    }


    public void bindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (position >= getItemCount()) return;
        ListItem listItem = items.get(position);
        holder.bind(listItem);
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Types 1 to 3 must match what the item classes return; 4 is ErrorListItem.VIEW_TYPE. Any
        // other type throws AssertionError.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.dralefen_batch_capture_list_loading_item, parent, false);
                return new LoadingViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.dralefen_batch_capture_list_header_item, parent, false);
                return new HeaderViewHolder(view, headerClickListener);
            case 3:
                view = inflater.inflate(R.layout.dralefen_batch_capture_list_results_item, parent, false);
                return new ResultsViewHolder(view);
            case ErrorListItem.VIEW_TYPE:
                view = inflater.inflate(R.layout.dralefen_batch_capture_list_error_item, parent, false);
                return new ErrorViewHolder(view, errorClickListener);
            default:
                throw new AssertionError();
        }
    }

    ListItem getItem(int position) {
        if (position < 0 || position >= getItemCount()) return null;
        return items.get(position);
    }

    /**
     * Returns 0 for a null id, an empty list or no match, so 0 can mean either the first row or
     * not found.
     */
    int findPositionById(String findPosition) {
        if (findPosition == null) return 0;
        if (getItemCount() == 0) return 0;
        for (ListItem item : items) {
            if (findPosition.equals(item.getId())) {
                return items.indexOf(item);
            }
        }
        return 0;
    }

    // MARK: - Data binding

    void setSearches(List<DralefenSearch> searches) {
        items = buildItems(searches);
        notifyDataSetChanged();
    }

    /**
     * A successful search for which the helper returns no products adds no rows at all.
     */
    private void addSearchItems(DralefenSearch searchTask, List<ListItem> listItems) {
        List<Product> products = responseHelper.getItems(searchTask.getResponse());
        if (products == null) return;
        if (products.isEmpty()) return;
        Product firstProduct = products.get(0);
        listItems.add(new SearchResultItem(searchTask.getRequest(), firstProduct.getName(), searchTask.getId(), products.size()));
        listItems.add(new ResultsItem(searchTask.getId(), products, repository));
    }

}
