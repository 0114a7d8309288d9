/*
 * Interface for the search history kept on the device. It adds or updates a record per search,
 * reads the most recent records, one request id or all, deletes one or all, and closes the store.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.helpers.DralefenSearch;

import java.util.List;

/** The searches recorded on the device, newest first. */
public interface DralefenSearchHistoryManager {
    boolean addOrUpdateRecordForSearchTask(DralefenSearch dralefenSearch);

    boolean clearHistory();

    void close();

    boolean deleteRecordWithId(String requestId);

    List<DralefenSearch> getMostRecentRecordsWithCount(int count);

    List<DralefenSearch> getRecordForId(String requestId);

    List<DralefenSearch> getRecords();
}
