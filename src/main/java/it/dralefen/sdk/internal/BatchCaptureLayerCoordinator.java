/*
 * Drives the batch capture layers: it shows a page of searches, merges the session's live search
 * tasks with stored records on a background task, and pushes each loaded list into every
 * registered SearchResultsViewModel. onShow attaches the session listener, the history recorder, a
 * receiver for history broadcasts and the first load; onHide detaches them and closes the storage.
 * Reloads cancel the running load before starting another, and are triggered by history
 * broadcasts, job-created updates and deletion of a live task. Layer taps lead to the list page,
 * the error page and item deletion, and add_to_list hands a labs UI delegate a list descriptor
 * built from successful results.
 */
package it.dralefen.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dralefen.sdk.DralefenItemDescriptor;
import it.dralefen.sdk.DralefenSearchResponseUpdate;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListener;
import it.dralefen.sdk.DralefenSearchTaskListenerAdapter;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.DralefenSessionListenerAdapter;
import it.dralefen.sdk.DralefenUIDelegate;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.util.Logging;
import it.dralefen.sdk.labs.DralefenLabsUIDelegate;
import it.dralefen.sdk.labs.DralefenListDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

class BatchCaptureLayerCoordinator extends BaseLayerPresenter {

    private final Context context;
    private final DralefenSession session;
    /**
     * Storage that loads read from, that delete and clear write to, and that onHide closes.
     */
    private final BatchCaptureStorageManager history;
    /**
     * Built over the same session and storage; registered in onShow and unregistered in onHide.
     */
    private final SearchHistoryRecorder searchTaskTracker;

    /**
     * Only the latest load is kept here; cancelLoad cancels it and clears the reference.
     */
    private SearchHistoryLoadTask loadTask;
    /**
     * Last list delivered by a load. It is null before the first load finishes and whenever a load
     * finds no searches.
     */
    List<DralefenSearch> searchResults;

    private LabsManager labsManager;

    BatchCaptureLayerCoordinator(
            @NonNull DralefenLayerPresentationController presentationController,
            @Nullable DralefenUIDelegate uiDelegate,
            @NonNull EventReporter eventTracker,
            @NonNull Context context,
            @NonNull DralefenSession session,
            @NonNull BatchCaptureStorageManager history,
            @NonNull LabsManager labsManager
    ) {
        super(presentationController, uiDelegate, eventTracker);
        assert context != null;
        assert session != null;
        this.context = context;
        this.session = session;
        this.history = history;
        this.searchTaskTracker = new SearchHistoryRecorder(session, history);
    {
        assert context != null;
        assert session != null;
        assert history != null;
    }
        this.labsManager = labsManager;
    }

    /**
     * Runs on the main thread from onPostExecute. Stores the list, then, under the viewModels
     * lock, sets it on every SearchResultsViewModel, including ones that createListPage adds after
     * onShow.
     */
    private final SearchHistoryLoadTask.SearchHistoryLoadCallback historyLoadCallback = new SearchHistoryLoadTask.SearchHistoryLoadCallback() {
        @Override
        public void onSearchesLoaded(List<DralefenSearch> searches) {
            searchResults = searches;
            synchronized (viewModels) {
                for (DralefenBaseLayerViewModel model : viewModels) {
                    if (model instanceof SearchResultsViewModel) {
                        SearchResultsViewModel m = (SearchResultsViewModel) model;
                        m.getSearchResults().setValue(searches);
                    }
                }
            }
        }
    };

    /**
     * Any of the three history actions registered in onShow restarts the load, so records added or
     * removed elsewhere reach the page.
     */
    private final BroadcastReceiver historyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelLoad();
            startLoad();
        }
    };

    /**
     * Attached to each task as the session starts it, and removed from the session's tasks in
     * onHide.
     */
    private final DralefenSearchTaskListener taskListener = new DralefenSearchTaskListenerAdapter() {
        @Override
        public void onDralefenSearchTaskReceivedUpdate(DralefenSearchTask task, DralefenSearchResponseUpdate.JobCreated jobCreated) {
            // when a job is created, we should reload so that the view is updated
            cancelLoad();
            startLoad();
        }
    };

    /**
     * Before the session starts a task, this attaches taskListener to it and gives every results
     * view model a one-item list holding just that task. searchResults is left unchanged until the
     * next load merges the task with the stored records.
     */
    private final DralefenSessionListener sessionListener = new DralefenSessionListenerAdapter() {
        @Override
        public void onSessionWillStartSearchTask(DralefenSession session, DralefenSearchTask task) {
            task.addListener(taskListener);
            synchronized (viewModels) {
                for (DralefenBaseLayerViewModel model : viewModels) {
                    if (model instanceof SearchResultsViewModel) {
                        SearchResultsViewModel m = (SearchResultsViewModel) model;
                        List<DralefenSearch> searches = new ArrayList<>();
                        searches.add(task);
                        m.getSearchResults().setValue(searches);
                    }
                }
            }
        }
    };

    /**
     * AsyncTask does not call onPostExecute after cancel, so a cancelled load never delivers a
     * stale list; cancel(true) also interrupts the worker thread if it is running.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Does not cancel an earlier load itself, so callers other than onShow call cancelLoad first.
     * A new task is built each time because an AsyncTask can execute only once.
     * THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queuing behind
     * them.
     */
    private void startLoad() {
        loadTask = new SearchHistoryLoadTask(history, session, historyLoadCallback);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For each successful search and each result position i, takes the item that the history marks
     * as selected for that position and search id. Example: a search with two results whose stored
     * picks are 0 and 2 adds item 0 of result 0; if result 1 has only two items, index 2 is past
     * the end and result 1 adds nothing. With no loaded searches the list is empty.
     */
    private DralefenListDescriptor buildListDescriptor() {
        List<DralefenItemDescriptor> items = new ArrayList<>();
        List<DralefenSearch> searches = searchResults;
        if (searches == null) {
            return new DralefenListDescriptor("", items);
        }
        synchronized (searches) {
            for (DralefenSearch search : searchResults) {
                // Queued, in-progress and failed searches add nothing.
                if (DralefenSearchTaskImpl.stateOf(search).equals(SearchState.DralefenSearchStateSuccess)) {
                    for (int i = 0; i < search.getResponse().getResults().size(); i++) {
                        // index of the item picked for this result
                        int selectedIndex = history.getSelectedItemIndex(i, search.getId());
                        JSONArray resultItems = ((DralefenSearchResult) search.getResponse().getResults().get(i)).getItems();
                        // A result without an item array adds nothing.
                        if (resultItems != null && selectedIndex < resultItems.length()) {
                            items.add(new DralefenItemDescriptor(search.getId(), resultItems.optJSONObject(selectedIndex)));
                        }
                    }
                }
            }
        }
        return new DralefenListDescriptor("", items);
    }

    /**
     * Merges and sorts searches off the main thread and serves as its own comparator.
     */
    static class SearchHistoryLoadTask extends AsyncTask<Void, Void, List<DralefenSearch>> implements Comparator<DralefenSearch> {

        interface SearchHistoryLoadCallback {
            void onSearchesLoaded(List<DralefenSearch> searches);
        }

        private final BatchCaptureStorageManager history;
        private final DralefenSession session;
        private final SearchHistoryLoadCallback callback;
        private final DateTimeUtils dateTimeUtils;

        SearchHistoryLoadTask(BatchCaptureStorageManager history, DralefenSession session, SearchHistoryLoadCallback callback) {
            this.history = history;
            this.session = session;
            this.callback = callback;
            dateTimeUtils = new DateTimeUtils();
        }

        /**
         * An empty merge is reported as null, so the callback receives null both for no history
         * and for a null collection.
         */
        protected List<DralefenSearch> loadSearches(Void... unused) {
            List<DralefenSearch> searches = collectSearches();
            if (searches == null) return null;
            if (searches.isEmpty()) return null;
            Collections.sort(searches, this);
            return searches;
        }

        /**
         * Sorts searches by request timestamp, newest first.
         */
        @Override
        public int compare(DralefenSearch o1, DralefenSearch o2) {
            return compareByTimestamp(o1, o2);
        }

        @Override
        protected List<DralefenSearch> doInBackground(Void... voids) { return loadSearches(voids); }

        @Override
        protected void onPostExecute(List<DralefenSearch> dralefenSearches) {
            deliverResult(dralefenSearches);
        }

        /**
         * With a null callback the loaded list is dropped.
         */
        protected void deliverResult(List<DralefenSearch> searches) {
            if (callback != null) callback.onSearchesLoaded(searches);
        }

        /**
         * Compares instead of subtracting, so timestamps that are far apart cannot overflow an
         * int. Example: a at 1000 ms and b at 2000 ms returns 1, which puts b first.
         * Collections.sort is stable, so equal timestamps keep their merge order.
         */
        public int compareByTimestamp(DralefenSearch a, DralefenSearch b) {
            final long aTimestamp = dateTimeUtils.getTimestampMs(a.getRequest().getTimestamp());
            final long bTimestamp = dateTimeUtils.getTimestampMs(b.getRequest().getTimestamp());
            if (aTimestamp == bTimestamp) return 0;
            // reverse order
            return aTimestamp < bTimestamp ? 1 : -1;
        }

        /**
         * Session tasks go in first, then each stored record whose id matches nothing already
         * collected. Example: tasks {A} and records [A, B, B] give [task A, B]; the stored A loses
         * to the live task, and the second B is dropped because the first B was already added.
         */
        List<DralefenSearch> collectSearches() {
            List<DralefenSearch> dbSearches = history.getRecords();
            Set<DralefenSearchTask> sessionTasks = session.getSearchTasks();
            List<DralefenSearch> collectedSearches = new ArrayList<>(sessionTasks);
            boolean found;
            for (DralefenSearch ds : dbSearches) {
                found = false;
                for (DralefenSearch st : collectedSearches) {
                    if (ds.getId().equals(st.getId())) {
                        found = true;
                    }
                }
                if (!found){
                    collectedSearches.add(ds);
                }
            }
            return collectedSearches;
        }
    }


    @Override
    void onShow() {
        presentationController.pushLayer(createBatchCapturePage(null));
        session.addListener(sessionListener);
        searchTaskTracker.register();

        IntentFilter filter = new IntentFilter();
        filter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_ADDED");
        filter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_REMOVED");
        filter.addAction("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ALL_ITEMS_REMOVED");
        // From API 33 the export flag can be passed at registration; RECEIVER_NOT_EXPORTED lets
        // only broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(historyChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(historyChangeReceiver, filter);
        }
        startLoad();
    }

    /**
     * Undoes onShow. taskListener is removed from every task the session still holds, which covers
     * the tasks given it in sessionListener. unregisterReceiver throws IllegalArgumentException
     * when the receiver is not registered; that case is logged and otherwise ignored. The load is
     * cancelled before the storage it reads is closed.
     */
    @Override
    void onHide() {
        session.removeListener(sessionListener);
        searchTaskTracker.unregister();
        Set<DralefenSearchTask> searchTasks = session.getSearchTasks();
        synchronized (searchTasks){
            for (DralefenSearchTask task : searchTasks) {
                task.removeListener(taskListener);
            }
        }
        try {
            context.unregisterReceiver(historyChangeReceiver);
        }
        catch (IllegalArgumentException e) {
            Logging.getInstance().e("Dralefen", "error un-registering receiver for database updates", e);
        }
        cancelLoad();
        history.close();
    }

    /**
     * Ignores events without a control id. Every other tap is tracked before dispatch, including
     * ids that have no case here.
     */
    @Override
    public void onLayerEvent(LayerTapEvent event) {

        if (event == null) return;
        if (event.getControlId() == null) return;

        trackLayerTapEvent(event);
        switch (event.getControlId()) {
            case "dralefen.button.batch_capture.dismiss":
                presentationController.popLayer();
                break;
            case "dralefen.cell.batch_capture.item":
            {
                // Item taps open a page only while the labs exit-on-view-list flag is off in
                // labsManager's preferences.
                if (!labsManager.getPrefs().getBoolean("DralefenLabsExitOnViewListEnabled", false)) {
                    onItemSelected(event.getExtras());
                }
            }
            break;
            case "dralefen.error.button.ok":
                presentationController.popLayer();
                break;
            case "dralefen.button.batch_capture.delete_item":
                onDeleteItem(event.getExtras());
                break;
            case "dralefen.button.batch_capture.view_selection":
                presentationController.pushLayer(createListPage(searchResults, null));
                break;
            case "dralefen.button.batch_capture.add_to_list":
            {
                // Reads the same flag through a new LabsManager over the default shared
                // preferences rather than the labsManager field. With the flag on and a labs
                // delegate, the list is sent even if it is empty, history is cleared only if
                // searches were loaded, and the layer stays up with no tasks cancelled. With the
                // flag on but no labs delegate, control falls through to the normal path.
                if (new LabsManager(PreferenceManager.getDefaultSharedPreferences(context)).getPrefs()
                        .getBoolean("DralefenLabsExitOnViewListEnabled", false)) {
                    if (uiDelegate != null && uiDelegate instanceof DralefenLabsUIDelegate) {
                        DralefenLabsUIDelegate labsUIDelegate = (DralefenLabsUIDelegate) uiDelegate;
                        labsUIDelegate.didCreateList(buildListDescriptor());
                        if (searchResults != null && !searchResults.isEmpty()) {
                            history.clearHistory();
                        }
                        break;
                    }
                }
                // nothing to add without searches
                if (searchResults == null) break;
                if (searchResults.isEmpty()) break;
                // hand the list to the labs delegate
                if (uiDelegate != null && uiDelegate instanceof DralefenLabsUIDelegate) {
                    DralefenLabsUIDelegate labsUIDelegate = (DralefenLabsUIDelegate) uiDelegate;
                    DralefenListDescriptor descriptor = buildListDescriptor();
                    // On this path an empty descriptor is not sent.
                    if (descriptor.getItems().size() > 0) {
                        labsUIDelegate.didCreateList(descriptor);
                    }
                }
                // teardown & pop
                cancelAllTasksAndClearHistory();
                presentationController.popLayer();
            }
            break;
        }
    }

    // MARK: - Layer management

    void cancelAllTasksAndClearHistory() {
        // Cancels every task the session holds while locking the task set, then wipes the stored
        // history.
        Set<DralefenSearchTask> tasks = session.getSearchTasks();
        synchronized (tasks) {
            for (DralefenSearchTask task : tasks) {
                task.cancel();
            }
        }
        history.clearHistory();
    }

    /**
     * Each call adds a new view model to viewModels, so later loads update this page as well. The
     * id of the starting search, or null, is passed to the list layer factory in the bundle under
     * KEY_SELECTED_SEARCH_ID.
     */
    LayerSetup createListPage(List<DralefenSearch> results, DralefenSearch initializeWithSearch) {
        SearchResultsViewModel resultsViewModel = new SearchResultsViewModel(history);
        resultsViewModel.getSearchResults().setValue(results);
        viewModels.add(resultsViewModel);
        Set<Integer> targets = new HashSet<>();
        targets.add(3);
        SelectionState selectionState = new SelectionState(targets, 3);
        Bundle passthruData = new Bundle();
        passthruData.putString("KEY_SELECTED_SEARCH_ID", initializeWithSearch != null ? initializeWithSearch.getId() : null);
        BatchCaptureListLayerFactory layerFactory = new BatchCaptureListLayerFactory(resultsViewModel, this, passthruData);
        LayerSetup setup = new LayerSetup(layerFactory, selectionState, true, false);
        return setup;
    }

    /**
     * onShow calls this with null; the model is registered so that historyLoadCallback can fill
     * it.
     */
    private LayerSetup createBatchCapturePage(List<DralefenSearch> results) {
        // configure view model
        SearchResultsViewModel resultsViewModel = new SearchResultsViewModel(history);
        resultsViewModel.getSearchResults().setValue(results);
        viewModels.add(resultsViewModel);
        // layer setup descriptor
        Set<Integer> targets = new HashSet<>();
        targets.add(4);
        SelectionState selectionState = new SelectionState(targets, 4, 185);
        BatchCaptureLoadingLayerFactory layerFactory = new BatchCaptureLoadingLayerFactory(resultsViewModel, this);
        LayerSetup setup = new LayerSetup(layerFactory, selectionState, true, false);
        return setup;
    }

    /**
     * Returns null for a null search. The fatal result picks between two displays: the system
     * texts with the theme's error image, or the image texts with the request's bitmap. Example:
     * errors [E] show E's code, while a null or empty list, or a null first entry, shows the
     * unknown-error code.
     */
    private LayerSetup createErrorPage(DralefenSearch errorSearch) {
        // guards & filters
        if (errorSearch == null) return null;
        // configure view model
        List<DralefenError> errors = errorSearch.getErrors();
        boolean fatal = hasFatalError(errors);
        LayerLiveData errorViewModel = new LayerLiveData();
        errorViewModel.getFlagData().setValue(fatal); // fatal flag
        errorViewModel.getImageData().setValue(fatal ? null : errorSearch.getRequest().getBitmap()); // image/thumbnail
        errorViewModel.getThumbnailData().setValue(fatal ? theme.errorImageBitmap() : null);
        errorViewModel.getCountData().setValue((errors != null && errors.size() > 0 && errors.get(0) != null) ? errors.get(0).getErrorCode() : DralefenErrorType.UNKNOWN.getCode()); // error code
        errorViewModel.getTextData().setValue(fatal ? theme.errorSystemSubtitle() : theme.errorImageSubtitle()); // display string
        errorViewModel.getTitleData().setValue(fatal ? theme.errorSystemHeadline() : theme.errorImageHeadline()); // display string
        viewModels.add(errorViewModel);
        // layer setup descriptor
        Set<Integer> targets = new HashSet<>();
        targets.add(3);
        SelectionState selectionState = new SelectionState(targets, 3);
        ErrorLayerFactory layerFactory = new ErrorLayerFactory(errorViewModel, this);
        LayerSetup setup = new LayerSetup(layerFactory, selectionState, true, false);
        return setup;
    }

    /**
     * Does nothing if the extras, the loaded list or a matching search is missing. A failed search
     * pushes the error page and then deletes the item. Queued, in-progress and successful searches
     * push the list page opened at that search. Other states do nothing.
     */
    void onItemSelected(Map<String, Object> extras) {
        if (extras == null) return;
        if (searchResults == null) return;
        // The extra must be a String or absent; any other type makes the cast throw
        // ClassCastException.
        String selectedItemId = (String) extras.get("selected_item_id");
        DralefenSearch selectedSearch = findSearchById(selectedItemId);
        if (selectedSearch == null) return;
        switch (DralefenSearchTaskImpl.stateOf(selectedSearch)) {
            case DralefenSearchStateError:
                //  picked an error
                //    we push an error layer
                presentationController.pushLayer(createErrorPage(selectedSearch));
                // remove item from history
                onDeleteItem(extras);
                break;
            case DralefenSearchStateQueued:
            case DralefenSearchStateInProgress:
            case DralefenSearchStateSuccess:
                //  selected a result
                //  we push the image/product list
                presentationController.pushLayer(createListPage(searchResults, selectedSearch));
                break;
            default:
                break;
        }
    }

    /**
     * An id that belongs to a live session task cancels that task and reloads, and the stored
     * record is left in place. Only ids the session does not hold are deleted from storage.
     */
    void onDeleteItem(Map<String, Object> extras) {
        if (extras == null) return;
        String deleteItemId = (String) extras.get("selected_item_id");
        if (TextUtils.isEmpty(deleteItemId)) return;
        // if the session contains an active task, we should cancel it
        // and reload the page
        Set<DralefenSearchTask> searchTasks = session.getSearchTasks();
        synchronized (searchTasks) {
            for (DralefenSearchTask task : searchTasks) {
                if (deleteItemId.equals(task.getId())) {
                    task.cancel();
                    cancelLoad();
                    startLoad();
                    return;
                }
            }
        }
        // if not, we should remove the item from the record
        history.deleteRecordWithId(deleteItemId);
    }

    /**
     * Skips null entries and returns the first search with the given id.
     */
    private DralefenSearch findSearchById(String selectedItemId) {
        if (TextUtils.isEmpty(selectedItemId)) return null;
        if (searchResults == null) return null;
        for (DralefenSearch search : searchResults) {
            if (search != null) {
                if (selectedItemId.equals(search.getId())) {
                    return search;
                }
            }
        }
        return null;
    }

}
