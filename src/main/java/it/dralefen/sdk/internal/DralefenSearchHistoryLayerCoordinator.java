/*
 * Drives the search-history screen and the layers opened from it. onShow registers updateReceiver
 * for three history-manager actions, pushes a loading layer and starts a SearchHistoryLoader. In
 * the background, the loader merges stored records with the session's in-flight search tasks,
 * sorts them newest first and interleaves date headers. The result reaches
 * onSearchHistoryItemsLoaded on the main thread and fills every SearchHistoryViewModel. Tap events
 * are routed by control id. Selecting a history entry stores it in selectedRecord, which the
 * error, results, detail and feedback paths then read. onHide closes the history manager and
 * unregisters the receiver.
 */
package it.dralefen.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import it.dralefen.sdk.DralefenItemDescriptor;
import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;
import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DralefenSearchHistoryLayerCoordinator extends BaseLayerPresenter implements SearchHistoryLoadListener {

    /**
     * Builds the history list off the main thread: doInBackground runs loadItems on an executor
     * thread, and onPostExecute hands the result back on the main thread. The class is also its
     * own Comparator, so Collections.sort can use it directly.
     */
    private static class SearchHistoryLoader extends AsyncTask<Void, Void, List<SearchHistoryItem>> implements Comparator<DralefenSearch> {
        private final DralefenSearchHistoryManager historyManager;
        private final DralefenSession session;
        private final DateTimeUtils dateTimeUtils;
        private final ConfigHelper configHelper;
        private final SearchHistoryLoadListener listener;

        private SearchHistoryLoader(DralefenSearchHistoryManager historyManager, DralefenSession session, ConfigHelper configHelper, SearchHistoryLoadListener listener) {
            this.historyManager = historyManager;
            this.session = session;
            this.configHelper = configHelper;
            this.listener = listener;
            dateTimeUtils = new DateTimeUtils();


        }

        /**
         * Returns null, not an empty list, when there are no records; onSearchHistoryItemsLoaded
         * treats both the same (result count 1). Example: records from day D at 10:00, day D at
         * 09:00 and day D-1 at 18:00 give [header D, item, item, header D-1, item].
         */
        protected List<SearchHistoryItem> loadItems(Void... voidArray) {
            List<DralefenSearch> records = getMergedRecords();
            List<SearchHistoryItem> searchHistoryItems = null;
            if (records != null && !records.isEmpty()) {
                DateTimeUtils dateTimeUtils = new DateTimeUtils();
                searchHistoryItems = new ArrayList<>();

                //sort by timestamp, newest to oldest
                Collections.sort(records, this);

                for (int i = 0; i < records.size(); i++) {
                    DralefenSearch record = records.get(i);

                    // The first record in sorted order always opens a date header, since it has no
                    // predecessor to compare with.
                    if (i == 0) {
                        searchHistoryItems.add(new SearchHistoryDateItem(dateTimeUtils.getDate(record.getRequest().getTimestamp())));
                        searchHistoryItems.add(createHistoryItem(record));
                    } else {
                        // Same-day records are adjacent after the descending sort, so comparing
                        // only with the previous record adds exactly one header per distinct day.
                        if (!dateTimeUtils.isSameDay(record.getRequest().getTimestamp(), records.get(i - 1).getRequest().getTimestamp())) {
                            searchHistoryItems.add(new SearchHistoryDateItem(dateTimeUtils.getDate(record.getRequest().getTimestamp())));
                        }
                        searchHistoryItems.add(createHistoryItem(record));
                    }
                }
            }

            return searchHistoryItems;
        }

        /**
         * Runs on the main thread from onPostExecute; without a listener the result is dropped.
         */
        protected void deliverResult(List<SearchHistoryItem> items) {
            if (listener != null) {
                listener.onSearchHistoryItemsLoaded(items);
            }
        }

        /**
         * Sorts in descending order: for A at 2000 ms and B at 1000 ms it returns -1, so A comes
         * first. It uses explicit comparisons instead of returning a subtraction, because the long
         * difference might not fit in an int.
         */
        public int compareByTimestamp(DralefenSearch a, DralefenSearch b) {
            //sort comparator to sort by datetime descending
            long timestampA = dateTimeUtils.getTimestampMs(a.getRequest().getTimestamp());
            long timestampB = dateTimeUtils.getTimestampMs(b.getRequest().getTimestamp());
            if (timestampA == timestampB) {
                return 0;
            } else if (timestampA > timestampB) {
                return -1;
            } else {
                return 1;
            }
        }

        /**
         * In-flight tasks are placed first, and a stored record is appended only if no entry
         * already in the merged list has its id. So the live task wins over its stored copy, and a
         * repeated id among stored records keeps only its first occurrence. The cost is quadratic
         * in the number of records.
         */
        private List<DralefenSearch> getMergedRecords() {

            //load all records from history manager
            List<DralefenSearch> historyManagerRecords = historyManager.getRecords();

            //load any in-flight search requests
            Set<DralefenSearchTask> activeSearches = session.getSearchTasks();

            //convert set -> list for manipulation
            List<DralefenSearch> mergedSearches = new ArrayList<>(activeSearches);

            //de-dupe merged records
            boolean found;
            for (DralefenSearch historySearch : historyManagerRecords) {

                found = false;
                for (DralefenSearch mergedSearch : mergedSearches) {
                    if (historySearch.getId().equals(mergedSearch.getId())) {
                        found = true;
                    }
                }
                if (!found) {
                    mergedSearches.add(historySearch);
                }
            }
            return mergedSearches;
        }

        /**
         * An error state gives an error row and success gives a historic row; every other state,
         * such as a search still running, gives an active row.
         */
        private SearchHistoryItem createHistoryItem(DralefenSearch dralefenSearch) {
            SearchHistoryItem item;
            switch(DralefenSearchTaskImpl.stateOf(dralefenSearch)) {
                case DralefenSearchStateError:
                    item = new SearchHistoryErrorItem(dralefenSearch);
                    break;

                case DralefenSearchStateSuccess:
                    item = new SearchHistoryHistoricItem(dralefenSearch, configHelper);
                    break;

                default:
                    item = new SearchHistoryActiveItem(dralefenSearch);
                    break;

            }
            return item;
        }

        @Override
        protected List<SearchHistoryItem> doInBackground(Void... voids) {
            return loadItems(voids);
        }

        @Override
        public int compare(DralefenSearch lhs, DralefenSearch rhs) {
            return compareByTimestamp(lhs, rhs);
        }

        /**
         * AsyncTask skips onPostExecute for a task that was cancelled, so a loader replaced
         * through cancelSearchHistoryLoader never delivers stale items.
         */
        @Override
        protected void onPostExecute(List<SearchHistoryItem> searchHistoryItems) {
            deliverResult(searchHistoryItems);
        }
    }

    private final Context context;
    private final DralefenSession session;
    private final DralefenSearchHistoryManager searchHistoryManager;
    private final BitmapUtils bitmapUtils;
    private final DralefenSearchResponseHelper responseHelper;
    private final LabsManager labsManager;
    private final DralefenOptions.SearchResultsListType searchResultsListType;
    /**
     * Set only by onItemIdSelected; the error, results, index, feedback and detail paths all read
     * it afterwards.
     */
    private DralefenSearch selectedRecord;
    /**
     * The loader currently running, if any; each reload cancels it before replacing it.
     */
    private SearchHistoryLoader searchHistoryLoader;

    /**
     * Each added item, removed item or full clear triggers a fresh load. The previous loader is
     * cancelled first so that only the newest result reaches the view models.
     */
    private BroadcastReceiver updateReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            cancelSearchHistoryLoader();
            searchHistoryLoader = new SearchHistoryLoader(searchHistoryManager, session, responseHelper.getConfigHelper(), DralefenSearchHistoryLayerCoordinator.this);
            searchHistoryLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * The non-null checks use assert, so they run only when assertions are enabled. labsManager is
     * not checked. A null list type falls back to LIST.
     */
    DralefenSearchHistoryLayerCoordinator(Context context, DralefenLayerPresentationController presentationController, DralefenSearchHistoryManager searchHistoryManager, DralefenUIDelegate uiDelegate, EventReporter eventReporter, DralefenSession session, BitmapUtils bitmapUtils, DralefenSearchResponseHelper responseHelper, LabsManager labsManager, DralefenOptions.SearchResultsListType searchResultsListType) {
        super(presentationController, uiDelegate, eventReporter);

        assert context != null;
        assert searchHistoryManager != null;
        assert session != null;
        assert bitmapUtils != null;
        assert responseHelper != null;

        this.context = context;
        this.searchHistoryManager = searchHistoryManager;
        this.session = session;
        this.bitmapUtils = bitmapUtils;
        this.responseHelper = responseHelper;
        this.labsManager = labsManager;
        this.searchResultsListType = searchResultsListType != null ? searchResultsListType : DralefenOptions.SearchResultsListType.LIST;
    }

    /**
     * cancel(true) may interrupt the worker thread. Nulling the field makes a second call a no-op.
     */
    private void cancelSearchHistoryLoader() {
        if (searchHistoryLoader != null) {
            searchHistoryLoader.cancel(true);
            searchHistoryLoader = null;
        }
    }

    /**
     * Falls back to the UNKNOWN code when there is no selection, no error list, an empty list or a
     * null first entry. Otherwise it returns the code of the first error only.
     */
    private int getSelectedErrorCode() {
        if (selectedRecord == null) {
            return DralefenErrorType.UNKNOWN.getCode();
        }
        else if (selectedRecord.getErrors() == null) {
            return DralefenErrorType.UNKNOWN.getCode();
        }
        else if (selectedRecord.getErrors().isEmpty()) {
            return DralefenErrorType.UNKNOWN.getCode();
        }
        else if (selectedRecord.getErrors().get(0) == null) {
            return DralefenErrorType.UNKNOWN.getCode();
        }
        else {
            return selectedRecord.getErrors().get(0).getErrorCode();
        }
    }

    /**
     * Only the first error counts. Image-processing, web-socket-connection and workflow-failure
     * codes are retryable; any other code, or a missing error, is not.
     */
    private boolean isRetryableError() {
        if (selectedRecord == null) {
            return false;
        }
        else if (selectedRecord.getErrors() == null) {
            return false;
        }
        else if (selectedRecord.getErrors().isEmpty()) {
            return false;
        }
        else if (selectedRecord.getErrors().get(0) == null) {
            return false;
        }
        else {
            int code = selectedRecord.getErrors().get(0).getErrorCode();
            return code == DralefenErrorType.IMAGE_PROCESSING.getCode() ||
                    code == DralefenErrorType.WEB_SOCKET_CONNECTION.getCode() ||
                    code == DralefenErrorType.WORKFLOW_OPERATION_FAILED.getCode();
        }
    }

    /**
     * A null event or control id is dropped before tracking. Any other event is tracked first,
     * even when its id matches no case below.
     */
    @Override
    public void onLayerEvent(final LayerTapEvent layerTapEvent) {

        if (layerTapEvent == null) {
            return;
        }

        if (layerTapEvent.getControlId() == null) {
            return;
        }

        trackLayerTapEvent(layerTapEvent);

        switch (layerTapEvent.getControlId()) {
            case "dralefen.cell.history":
                onItemIdSelected(layerTapEvent);
                break;

            case "dralefen.cell.results":
                onItemIndexSelected(layerTapEvent);
                break;

            case "dralefen.cell.user_feedback":
                onItemFeedback(layerTapEvent);
                break;

            case "dralefen.cell.delete_item":
                onDeleteItem(layerTapEvent);
                break;

            case "dralefen.history.clear":
                clearHistory();
                break;

            case "dralefen.error.button.ok":
                presentationController.popLayer();
                break;

            default:
                break;
        }
    }

    /**
     * Iterates under the viewModels lock. Every SearchHistoryViewModel in the list is updated,
     * including one left by an earlier loading layer.
     */
    @Override
    public void onSearchHistoryItemsLoaded(List<SearchHistoryItem> items) {
        synchronized (viewModels) {
            for (DralefenBaseLayerViewModel viewModel : viewModels) {
                if (viewModel instanceof SearchHistoryViewModel) {
                    // 0: items available, 1: history is empty
                    ((SearchHistoryViewModel) viewModel).getResultCount().setValue(items != null && !items.isEmpty() ? 0 : 1);
                    ((SearchHistoryViewModel) viewModel).getItems().setValue(items);
                }
            }
        }
    }

    /**
     * The flag carries retryability and the count field carries the error code. Title and text
     * switch between the system-error and image-error theme strings.
     */
    private LayerSetup createErrorLayer() {

        boolean retryableError = isRetryableError();

        final LayerLiveData layerData = new LayerLiveData();

        layerData.getFlagData().setValue(retryableError);
        layerData.getCountData().setValue(getSelectedErrorCode());
        layerData.getTextData().setValue(retryableError ? theme.errorSystemSubtitle() : theme.errorImageSubtitle());
        layerData.getTitleData().setValue(retryableError ? theme.errorSystemHeadline() : theme.errorImageHeadline());
        // A retryable error shows the theme's error bitmap as a thumbnail and clears the image.
        // Otherwise the search's own picture is shown: loaded asynchronously for a SearchRequest,
        // read directly for any other request, with the thumbnail cleared.
        if (retryableError) {
            layerData.getImageData().setValue(null);
            layerData.getThumbnailData().setValue(theme.errorImageBitmap());
        }
        else if (selectedRecord.getRequest() instanceof SearchRequest) {
            ((SearchRequest)selectedRecord.getRequest()).loadBitmap(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String searchRequestId) {
                    layerData.getImageData().setValue(bitmap);
                    layerData.getThumbnailData().setValue(null);
                }
            });
        }
        else {
            layerData.getImageData().setValue(selectedRecord.getRequest().getBitmap());
            layerData.getThumbnailData().setValue(null);
        }

        viewModels.add(layerData);

        // The same navigation set and selection are built for all four layers in this class.
        Set<Integer> navBarElements = new HashSet<>();
        navBarElements.add(5);
        navBarElements.add(3);

        SelectionState selectionState = new SelectionState(navBarElements, 3);

        LayerFragmentFactory fragmentFactory = new ErrorLayerFactory(layerData, this);
        LayerSetup layerSetup = new LayerSetup(
                fragmentFactory,
                selectionState,
                true,
                true);

        return layerSetup;
    }

    /**
     * Returns null when the selected record has no response. For a SearchRequest, the query first
     * set below carries no bitmap; the load listener later replaces it with a query rebuilt with
     * the bitmap.
     */
    private LayerSetup createResultsLayer() {

        DralefenSearchResponse response = selectedRecord.getResponse();
        if (response == null) {
            return null;
        }

        final CaptureLayerViewModel captureViewModel = new CaptureLayerViewModel(null);


        SearchQuery.Builder inFlightQueryBuilder = new SearchQuery.Builder(theme.searchResultsTitle(), SearchState.DralefenSearchStateSuccess)
                .setProducts(responseHelper.getItems(response))
                .setLabels(response.getTags());

        if (selectedRecord.getRequest() instanceof SearchRequest) {
            ((SearchRequest)selectedRecord.getRequest()).loadBitmap(new BitmapResultListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String searchRequestId) {
                    SearchQuery inFlightQuery = new SearchQuery.Builder(theme.searchResultsTitle(), SearchState.DralefenSearchStateSuccess)
                            .setBitmap(bitmap)
                            .setProducts(responseHelper.getItems(response))
                            .setLabels(response.getTags())
                            .build();
                    captureViewModel.getQueryResults().setValue(inFlightQuery);
                }
            });
        }
        else {
            inFlightQueryBuilder.setBitmap(selectedRecord.getRequest().getBitmap());
        }

        SearchQuery inFlightQuery = inFlightQueryBuilder.build();

        captureViewModel.getQueryResults().setValue(inFlightQuery);

        viewModels.add(captureViewModel);

        Set<Integer> navBarElements = new HashSet<>();
        navBarElements.add(5);
        navBarElements.add(3);

        SelectionState selectionState = new SelectionState(
                navBarElements,
                3);
        Bundle resultsBundle = new Bundle();
        // The list type is passed to the fragment as its enum name under a string key.
        resultsBundle.putString("KEY_SEARCH_RESULTS_LIST_TYPE", this.searchResultsListType.toString());
        ListLayerFactory fragmentFactory = new ListLayerFactory(captureViewModel, this, resultsBundle, false);
        fragmentFactory.setLabsManager(this.labsManager);
        LayerSetup layerSetup = new LayerSetup(
                fragmentFactory,
                selectionState,
                true,
                true);

        return layerSetup;
    }

    /**
     * The result count starts at 2, meaning loading. Adding the model to viewModels lets
     * onSearchHistoryItemsLoaded later switch it to 0 or 1 and set its items.
     */
    private LayerSetup createLoadingLayer() {
        SearchHistoryViewModel historyModel = new SearchHistoryViewModel();
        // 2: history is still loading
        historyModel.getResultCount().setValue(2);
        viewModels.add(historyModel);

        Set<Integer> navBarElements = new HashSet<>();
        navBarElements.add(5);
        navBarElements.add(3);

        SelectionState selectionState = new SelectionState(
                navBarElements,
                3);

        LayerFragmentFactory fragmentFactory = new SearchHistoryLayerFactory(historyModel, this);
        LayerSetup layerSetup = new LayerSetup(
                fragmentFactory,
                selectionState,
                true,
                true);

        return layerSetup;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That case is logged and not rethrown, so onHide still completes.
     */
    @Override
    void onHide() {
        searchHistoryManager.close();
        try {
            context.unregisterReceiver(updateReceiver);
        } catch (IllegalArgumentException e) {
            Logging.getInstance().e("Dralefen", "error un-registering receiver for database updates", e);
        }
    }

    /**
     * Does not reload by itself; the list changes only when updateReceiver receives a broadcast.
     */
    void clearHistory() {

        this.searchHistoryManager.clearHistory();
    }

    /**
     * Order matters here. A stale loader is cancelled, and the receiver is registered before
     * loading so changes made during the load trigger a reload. The loading layer is pushed before
     * the loader starts so its view model exists when the items arrive.
     */
    @Override
    void onShow() {

        cancelSearchHistoryLoader();

        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_ADDED");
        updateFilter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_REMOVED");
        updateFilter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ALL_ITEMS_REMOVED");
        // On API 33 and later, the receiver is registered as not exported, so only broadcasts sent
        // by the app itself reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(updateReceiver, updateFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(updateReceiver, updateFilter);
        }

        presentationController.pushLayer(createLoadingLayer());

        searchHistoryLoader = new SearchHistoryLoader(searchHistoryManager, session, responseHelper.getConfigHelper(), this);
        searchHistoryLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requires an Integer index in the extras and a record already selected through
     * onItemIdSelected; otherwise the tap is ignored.
     */
    void onItemIndexSelected(final LayerTapEvent layerTapEvent) {

        if (layerTapEvent.getExtras() == null) {
            return;
        }
        else if (!(layerTapEvent.getExtras().get("selected_item_index") instanceof Integer)) {
            return;
        }
        else if (selectedRecord == null) {
            return;
        }

        final int index = (int)layerTapEvent.getExtras().get("selected_item_index");

        showItemDetail(index);
    }

    /**
     * Looks up the tapped id and keeps the first match as the selection. A record with errors
     * opens the error layer. Otherwise, more than one raw item opens the results list, and exactly
     * one opens its detail directly. A null product list, or a delegate veto, returns before the
     * tap is tracked. Zero raw items push nothing but are still tracked.
     */
    void onItemIdSelected(final LayerTapEvent layerTapEvent) {

        if (layerTapEvent.getExtras() == null) {
            return;
        }
        else if (!(layerTapEvent.getExtras().get("selected_item_id") instanceof String)) {
            return;
        }

        String jobId = null;
        String itemId = (String)layerTapEvent.getExtras().get("selected_item_id");
        List<DralefenSearch> matchingSearchRecords = searchHistoryManager.getRecordForId(itemId);

        if (matchingSearchRecords != null && !matchingSearchRecords.isEmpty()) {

            selectedRecord = matchingSearchRecords.get(0);

            if (selectedRecord != null) {

                // The job id stays null when the record has no response or no record matched, and
                // it is tracked as null in that case.
                jobId = selectedRecord.getResponse() != null ? selectedRecord.getResponse().getJobId() : null;

                if (selectedRecord.getErrors() != null && !selectedRecord.getErrors().isEmpty()) {
                    presentationController.pushLayer(createErrorLayer());
                }
                else {
                    List<Product> products = responseHelper.getItemsFromSearch(selectedRecord);
                    if (products == null) {
                        return;
                    }

                    List<JSONObject> rawItems = responseHelper.getRawItems(selectedRecord.getResponse());

                    // Example: three raw items build three descriptors and, unless vetoed, push
                    // the results list; a single raw item goes straight to showItemDetail(0).
                    if (rawItems.size() > 1) {

                        ArrayList<DralefenItemDescriptor> descriptors = new ArrayList<>();
                        for (int i = 0; i < products.size(); i++) {

                            String productId = products.get(i).getId();
                            JSONObject rawItem = rawItems.get(i);

                            descriptors.add(new DralefenItemDescriptor(productId, rawItem));
                        }
                        // A false answer from the delegate means the host shows the items itself,
                        // so only the ejected event is tracked. With no delegate, the default list
                        // layer is used.
                        if (uiDelegate != null && !uiDelegate.shouldDisplayDefaultListLayerForItems(descriptors)) {
                            trackLayerEjectedEvent(jobId);
                            return;
                        } else {
                            presentationController.pushLayer(createResultsLayer());
                        }
                    } else if (rawItems.size() == 1) {
                        showItemDetail(0);
                    }
                }
            }
        }
        eventReporter.track(SearchHistoryEventDescriptor.searchHistoryItemTapped(), jobId, null);
    }

    /**
     * The URL travels to the web-view fragment through a TextViewModel, which is registered in
     * viewModels like the other layers' models.
     */
    private LayerSetup createItemDetailLayer(String url) {
        TextViewModel textViewModel = new TextViewModel();
        textViewModel.getText().setValue(url);
        viewModels.add(textViewModel);

        Set<Integer> navBarElements = new HashSet<>();
        navBarElements.add(5);
        navBarElements.add(3);

        SelectionState selectionState = new SelectionState(
                navBarElements,
                3);

        LayerFragmentFactory fragmentFactory = new WebViewLayerFactory(textViewModel, this);
        LayerSetup layerSetup = new LayerSetup(
                fragmentFactory,
                selectionState,
                true,
                true);

        return layerSetup;
    }

    /**
     * Besides deleting the stored record, this cancels any session task with the same id, because
     * getMergedRecords lists session tasks alongside stored records.
     */
    void onDeleteItem(final LayerTapEvent layerTapEvent) {

        if (layerTapEvent.getExtras() == null) {
            return;
        }
        else if (!(layerTapEvent.getExtras().get("selected_item_id") instanceof String)) {
            return;
        }

        String itemId = (String)layerTapEvent.getExtras().get("selected_item_id");
        searchHistoryManager.deleteRecordWithId(itemId);

        DralefenSearchTask searchTask = session.getSearchTaskById(itemId);
        if (searchTask != null) {
            searchTask.cancel();
        }
    }

    /**
     * The product is resolved before the bitmap load, and the overlay opens only once the bitmap
     * arrives. The overlay's ids all come from the selected record's response at the tapped index.
     */
    private void onItemFeedback(final LayerTapEvent layerTapEvent) {

        if (layerTapEvent.getExtras() == null) {
            return;
        }
        else if (!(layerTapEvent.getExtras().get("selected_item_index") instanceof Integer)) {
            return;
        }
        else if (selectedRecord == null) {
            return;
        }

        final int index = (int)layerTapEvent.getExtras().get("selected_item_index");
        final Product item = responseHelper.getItemAt(selectedRecord.getResponse(), index);

        ((SearchRequest)selectedRecord.getRequest()).loadBitmap(new BitmapResultListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String searchRequestId) {
                presentationController.displayOverlay(new UserFeedbackViewModel(
                        bitmap,
                        index,
                        selectedRecord.getResponse().getDatasetId(),
                        selectedRecord.getResponse().getImageId(),
                        selectedRecord.getResponse().getJobId(),
                        item.getId(),
                        item.getImageUrl(),
                        responseHelper.getResultTypeForRawItemIndex(selectedRecord.getResponse(), index),
                        ((DralefenSessionInternal)session).getDralefenContext()));
            }
        });
    }

    /**
     * Pairs the raw JSON item with the parsed product at the same index. If the delegate declines
     * the default detail layer, only the ejected event is tracked with the response's job id.
     * Otherwise a web-view layer opens on the product's URL.
     */
    private void showItemDetail(int index) {

        JSONObject rawItem = this.responseHelper.getRawItemAt(selectedRecord.getResponse(), index);
        Product item = this.responseHelper.getItemAt(selectedRecord.getResponse(), index);
        DralefenItemDescriptor descriptor = new DralefenItemDescriptor(item.getId(), rawItem);
        if (this.uiDelegate != null && !this.uiDelegate.shouldDisplayDefaultItemDetailLayerForItem(descriptor)) {
            trackLayerEjectedEvent(this.selectedRecord.getResponse() != null ? this.selectedRecord.getResponse().getJobId() : null);
        }
        else {
            presentationController.pushLayer(createItemDetailLayer(item.getUrl()));
        }
    }
}
