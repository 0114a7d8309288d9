/*
 * Builds storage managers, each over a new SQLite helper of its own. Single searches use the
 * "SearchHistory" database, and batch capture uses "BatchCapture", both at schema version 1.
 * Nothing is cached: every call creates a new helper and manager.
 */
package it.dralefen.sdk.internal;

import android.content.Context;

public class DralefenSearchHistoryManagerFactory {

    private static final String DB_NAME_SEARCH_HISTORY_SINGLE_DEFAULT = "SearchHistory";
    private static final String DB_NAME_SEARCH_HISTORY_BATCH_DEFAULT = "BatchCapture";

    private static final int VERSION_SEARCH_HISTORY_SINGLE_DEFAULT = 1;
    private static final int VERSION_SEARCH_HISTORY_BATCH_DEFAULT = 1;

    public DralefenSearchHistoryManager create(Context context) {
        SearchHistoryDbHelper databaseHelper;
        databaseHelper = new SearchHistoryDbHelper(context, DB_NAME_SEARCH_HISTORY_SINGLE_DEFAULT, VERSION_SEARCH_HISTORY_SINGLE_DEFAULT);
        // SEARCH_HISTORY selects which image store this manager uses for request images.
        return new DralefenSearchHistoryManagerImpl(context, databaseHelper, DralefenImageStorageImpl.ImageStorageType.SEARCH_HISTORY);
    }

    public BatchCaptureStorageManager createBatchCaptureStorageManager(Context context) {
        SearchHistoryDbHelper databaseHelper = new SearchHistoryDbHelper(context, DB_NAME_SEARCH_HISTORY_BATCH_DEFAULT, VERSION_SEARCH_HISTORY_BATCH_DEFAULT);
        return new BatchCaptureStorageManager(context, databaseHelper);
    }
}
