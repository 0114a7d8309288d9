package it.dralefen.sdk.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The searches of a batch capture list, kept like search history in their own database, with the
 * item that the user picked in each result.
 */
public class BatchCaptureStorageManager extends DralefenSearchHistoryManagerImpl {

    private final Map<String, Integer> selectedIndexes = new HashMap<>();

    public BatchCaptureStorageManager(Context context, SearchHistoryDbHelper databaseHelper) {
        super(context, databaseHelper, DralefenImageStorageImpl.ImageStorageType.BATCH_CAPTURE);
    }

    private static String key(int resultIndex, String searchId) {
        return searchId + "#" + resultIndex;
    }

    public synchronized void storeSelectedIndex(int itemIndex, int resultIndex, String searchId) {
        selectedIndexes.put(key(resultIndex, searchId), itemIndex);
    }

    /** The first item until the user picks another. */
    public synchronized int getSelectedItemIndex(int resultIndex, String searchId) {
        Integer index = selectedIndexes.get(key(resultIndex, searchId));
        return index != null ? index : 0;
    }
}
