/*
 * Persists finished searches to SQLite and rebuilds them on read. Each searches row is keyed by
 * guid. Rows in search_errors and search_results link back to it through their "search" column,
 * which holds the searches row id. Each result's item list is stored as JSON text in blobs and
 * referenced by row id from search_results.items. Writes for one search go in a single
 * transaction, and the request image is stored separately and asynchronously under the search id.
 * The add, clear and delete methods send a broadcast intent afterwards. Methods lock on the
 * instance, so calls on one manager never interleave.
 */
package it.dralefen.sdk.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import it.dralefen.sdk.DralefenCompletionHandler;
import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.exception.DralefenException;
import it.dralefen.sdk.exception.storage.DralefenDatabaseException;
import it.dralefen.sdk.exception.storage.DralefenStorageException;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;
import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DralefenSearchHistoryManagerImpl implements DralefenSearchHistoryManager {

    /**
     * Matches the -1 that SQLiteDatabase inserts use for failure. Here it also marks an insert
     * that was skipped.
     */
    private static final long INVALID_ROW = -1;
    private static final String DRALEFEN_SDK_ERROR_DOMAIN = "it.dralefen.sdk.error";
    private static final String ERROR_MESSAGE_INSERT = "Error inserting search";
    private static final String TAG = "Dralefen.Storage";
    protected final Context context;
    SearchHistoryDbHelper databaseHelper;
    DralefenImageStorage imageStorage;
    private final JsonUtils jsonUtils;
    private final DateTimeUtils dateTimeUtils;

    public DralefenSearchHistoryManagerImpl(Context context, SearchHistoryDbHelper databaseHelper, DralefenImageStorageImpl.ImageStorageType imageStorageType) {
        // Assertions only run when enabled, so without them a null would only fail later, on first
        // use.
        assert context != null;
        assert databaseHelper != null;
        this.context = context;
        this.databaseHelper = databaseHelper;
        imageStorage = new DralefenImageStorageImpl(context, imageStorageType);
        jsonUtils = new JsonUtils();
        dateTimeUtils = new DateTimeUtils();
    }

    /**
     * A null string writes nothing and returns INVALID_ROW. insertOrThrow reports a failed insert
     * by throwing rather than returning -1, so the caller's transaction aborts.
     */
    private synchronized long insertBlob(SQLiteDatabase db, String blobString, int searchRowId) throws SQLiteException {
        if (blobString == null) {
            return INVALID_ROW;
        }

        ContentValues values = new ContentValues();
        values.put("search", searchRowId);
        values.put("data", blobString);

        return db.insertOrThrow("blobs", null, values);
    }

    /**
     * A closed database throws a storage exception, which queryRecords catches and uses to skip
     * the whole record. Stored codes are mapped back to error types with fromCode.
     */
    private synchronized List<DralefenError> queryErrors(SQLiteDatabase db, int searchRowId) throws DralefenStorageException {
        List<DralefenError> errors = new ArrayList<>();

        if (!db.isOpen()) {
            throw new DralefenDatabaseException("database was closed before getting errors");
        }

        Cursor cursor = db.query("search_errors", null,
                "search = " + searchRowId, null, null, null, null);

        if (cursor != null) {

            // A search with no error rows yields an empty list, not null.
            if (cursor.moveToFirst()) {

                int errorCodeIndex = cursor.getColumnIndex("code");
                int errorMessageIndex = cursor.getColumnIndex("message");
                do {
                    int errorCode = cursor.getInt(errorCodeIndex);
                    String message = cursor.getString(errorMessageIndex);

                    errors.add(new DralefenError(DralefenErrorType.fromCode(errorCode), message));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return errors;
    }

    /**
     * For each result row, loads its blob text by row id and parses it into a JSONArray. The
     * second constructor argument is always null here.
     */
    private synchronized List<DralefenSearchResult> queryResults(SQLiteDatabase db, int searchRowId) throws DralefenStorageException {
        List<DralefenSearchResult> results = new ArrayList<>();

        if (!db.isOpen()) {
            throw new DralefenDatabaseException("database was closed before getting search results");
        }

        Cursor cursor = db.query("search_results", null,
                "search = " + searchRowId, null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int itemBlobIdColumnIndex = cursor.getColumnIndex("items");
                int typeColumnIndex = cursor.getColumnIndex("type");
                int datasetIdentifierColumnIndex = cursor.getColumnIndex("dataset_identifier");
                do {
                    int blobRowId = cursor.getInt(itemBlobIdColumnIndex);
                    JSONArray items = jsonUtils.parseJsonArray(queryBlob(db, blobRowId));
                    String type = cursor.getString(typeColumnIndex);
                    String datasetIdentifier = cursor.getString(datasetIdentifierColumnIndex);

                    results.add(new DralefenSearchResult(items, null, datasetIdentifier, type));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return results;
    }

    @Override
    public synchronized boolean addOrUpdateRecordForSearchTask(DralefenSearch dralefenSearch) {
        if (dralefenSearch == null) {
            return false;
        }

        if (dralefenSearch.getRequest() == null) {
            return false;
        }

        if (dralefenSearch.getResponse() == null) {
            return false;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();

                ContentValues searchValues = new ContentValues();
                searchValues.put("guid", dralefenSearch.getId());
                // A null session id is stored as "", so it reads back as "" rather than null.
                searchValues.put("session_identifier", emptyIfNull(dralefenSearch.getSessionId()));

                DralefenSearchRequestInterface request = dralefenSearch.getRequest();

                // The anchor is split into two columns. With no anchor both are null, and
                // buildRequest reads that back as no anchor.
                searchValues.put("request_anchor_x", request.getAnchor() != null ? request.getAnchor()[0] : null);
                searchValues.put("request_anchor_y", request.getAnchor() != null ? request.getAnchor()[1] : null);
                searchValues.put("request_country_code", request.getCountryCode());
                searchValues.put("request_demo_mode", request.isDemoMode());
                searchValues.put("request_image_url", request.getImageUrl());
                searchValues.put("request_language_code", request.getLanguageCode());
                // Stored in milliseconds so that the "request_timestamp DESC" ordering in
                // queryRecords puts the newest searches first.
                searchValues.put("request_timestamp", dateTimeUtils.getTimestampMs(request.getTimestamp()));
                searchValues.put("request_workflow_options", request.getWorkflowOptions() != null ? request.getWorkflowOptions().toString() : null);

                DralefenSearchResponse response = dralefenSearch.getResponse();
                searchValues.put("response_job_identifier", response.getJobId());
                // Serialized as a JSON array string and parsed back by parseTags.
                searchValues.put("response_tags", jsonUtils.toJsonArrayString(response.getTags()));

                long searchRowId = insertRow(db, "searches", searchValues);

                // insertOrThrow normally throws on failure. This check also turns any negative id
                // into an exception, which the catch handles by rolling back.
                if (searchRowId < 0) {
                    throw new DralefenException(new DralefenError(DralefenErrorType.UNKNOWN, ERROR_MESSAGE_INSERT));
                }

                if (dralefenSearch.getErrors() != null) {
                    for (DralefenError error : dralefenSearch.getErrors()) {
                        insertError(db, error, (int) searchRowId);
                    }
                }

                if (dralefenSearch.getResponse().getResults() != null) {
                    for (DralefenSearchResult result : dralefenSearch.getResponse().getResults()) {
                        insertResult(db, result, (int) searchRowId);
                    }
                }
                // The image is written asynchronously under the search id. Its outcome is only
                // logged and does not change the return value.
                imageStorage.setImageAsync(dralefenSearch.getRequest().getBitmap(), dralefenSearch.getId(), new DralefenCompletionHandler() {
                    @Override
                    public void onCompletion(DralefenError error) {
                        Logging.getInstance().d(TAG, "addOrUpdateRecordForSearchTask: image storage success = " + (error == null));
                    }
                });

                // Marked successful only after every insert has passed. Then endTransaction in the
                // finally block commits. On any earlier exception it rolls back, and the catch
                // returns false before the broadcast is sent.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logging.getInstance().e(TAG, "addOrUpdateRecordForSearchTask: id = " + dralefenSearch.getId(), e);
                return false;
            } finally {
                db.endTransaction();
            }
        }

        Intent broadcastIntent = new Intent("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_ADDED");
        context.sendBroadcast(broadcastIntent);
        return true;
    }

    @Override
    public synchronized boolean clearHistory() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            db.delete("searches", null, null);
            imageStorage.removeAllImages(new DralefenCompletionHandler() {
                @Override
                public void onCompletion(DralefenError error) {
                    Logging.getInstance().d(TAG, "clearHistory: image removal success = " + (error == null));
                }
            });
        }

        Intent broadcastIntent = new Intent("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ALL_ITEMS_REMOVED");
        context.sendBroadcast(broadcastIntent);
        return true;
    }

    @Override
    public synchronized void close() {
        databaseHelper.close();
    }

    @Override
    public synchronized boolean deleteRecordWithId(String requestId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            db.delete("searches", "guid = ?", new String[]{requestId});
            imageStorage.setImageAsync(null, requestId, true, new DralefenCompletionHandler() {
                @Override
                public void onCompletion(DralefenError error) {
                    Logging.getInstance().d(TAG, "deleteRecordWithId: image removal success = " + (error == null));
                }
            });
        }
        Intent broadcastIntent = new Intent("it.dralefen.sdk.internal.DralefenSearchHistoryManagerImpl.ACTION_ITEM_REMOVED");
        context.sendBroadcast(broadcastIntent);
        return true;
    }

    @Override
    public synchronized List<DralefenSearch> getMostRecentRecordsWithCount(int count) {
        return queryRecords(null, String.valueOf(count));
    }

    @Override
    public synchronized List<DralefenSearch> getRecordForId(String requestId) {
        // sqlEscapeString quotes the id and doubles any inner quotes: abc'd becomes 'abc''d'.
        // String.valueOf turns a null id into the text "null".
        String selection = "guid = " + DatabaseUtils.sqlEscapeString(String.valueOf(requestId));
        return queryRecords(selection, null);
    }

    @Override
    public synchronized List<DralefenSearch> getRecords() {
        // No filter and no limit: every stored search, newest first.
        return queryRecords((String) null, (String) null);
    }

    /**
     * A null error is skipped. Every stored error gets the same fixed domain, and its message
     * comes from getDetails.
     */
    private synchronized long insertError(SQLiteDatabase db, DralefenError error, int searchRowId) throws SQLiteException {
        if (error == null) {
            return INVALID_ROW;
        }

        ContentValues values = new ContentValues();
        values.put("search", searchRowId);
        values.put("code", error.getErrorCode());
        values.put("domain", DRALEFEN_SDK_ERROR_DOMAIN);
        values.put("message", error.getDetails());

        return db.insertOrThrow("search_errors", null, values);
    }

    /**
     * A null result, or one with no items, is skipped. The blob is inserted first because the
     * search_results row must store its row id in "items".
     */
    private synchronized long insertResult(SQLiteDatabase db, DralefenSearchResult result, int searchRowId) throws SQLiteException {
        if (result == null) {
            return INVALID_ROW;
        }

        if (result.getItems() == null) {
            return INVALID_ROW;
        }

        long blobRowId = insertBlob(db, result.getItems().toString(), searchRowId);

        if (blobRowId < 0) {
            return INVALID_ROW;
        }

        ContentValues values = new ContentValues();
        values.put("search", searchRowId);
        values.put("type", result.getType());
        values.put("dataset_identifier", result.getDatasetId());
        values.put("items", blobRowId);

        return db.insertOrThrow("search_results", null, values);
    }

    /**
     * Returns null when no blob row has this id.
     */
    private synchronized String queryBlob(SQLiteDatabase db, int blobRowId) throws DralefenStorageException {
        String itemsString = null;

        if (!db.isOpen()) {
            throw new DralefenDatabaseException("database was closed before getting blob");
        }

        Cursor cursor = db.query("blobs", null,
                "id = " + blobRowId, null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int blobDataColumnIndex = cursor.getColumnIndex("data");
                itemsString = cursor.getString(blobDataColumnIndex);
            }

            cursor.close();
        }

        return itemsString;
    }

    /**
     * Null or unparseable input yields an empty list. Empty entries are dropped, so ["a","","b"]
     * gives [a, b].
     */
    private List<String> parseTags(String tagsAsString) {
        List<String> tags = new ArrayList<>();
        JSONArray jsonArray = jsonUtils.parseJsonArray(tagsAsString);

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String currentTag = jsonArray.optString(i);
                if (!TextUtils.isEmpty(currentTag)) {
                    tags.add(currentTag);
                }
            }
        }

        return tags;
    }

    /**
     * Both arguments may be null, which means no filter and no limit. A record whose child rows
     * cannot be read is logged and left out, while the rest are still returned.
     */
    synchronized List<DralefenSearch> queryRecords(String selection, String limit) {
        List<DralefenSearch> searches = new ArrayList<>();

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.query("searches", null,
                    selection, null, null, null, "request_timestamp DESC",
                    limit);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indexes are resolved once, before the loop, and reused for every row.
                    int searchRowIdIndex = cursor.getColumnIndex("id");
                    int responseJobIdentifierIndex = cursor.getColumnIndex("response_job_identifier");
                    int responseTagsIndex = cursor.getColumnIndex("response_tags");
                    int uuidIndex = cursor.getColumnIndex("guid");
                    int sessionIdentifierIndex = cursor.getColumnIndex("session_identifier");

                    do {
                        int searchRowId = cursor.getInt(searchRowIdIndex);
                        String responseJobIdentifier = cursor.getString(responseJobIdentifierIndex);
                        String responseTags = cursor.getString(responseTagsIndex);
                        String uuid = cursor.getString(uuidIndex);
                        String sessionIdentifier = cursor.getString(sessionIdentifierIndex);

                        try {
                            DralefenSearchImpl dralefenSearchImpl = new DralefenSearchImpl(queryErrors(db, searchRowId),
                                    buildRequest(cursor, uuid),
                                    buildResponse(db, searchRowId, responseJobIdentifier, responseTags),
                                    uuid, sessionIdentifier);
                            searches.add(dralefenSearchImpl);
                        } catch (DralefenStorageException e) {
                            Logging.getInstance().e(TAG, "unable to add search record", e);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        return searches;
    }

    /**
     * Rebuilds the response from the searches row's job id and tags, plus its stored result rows.
     */
    private synchronized DralefenSearchResponseInternal buildResponse(SQLiteDatabase db, int searchRowId,
                                                                   String responseJobId, String responseTags) throws DralefenStorageException {
        SearchResponseImpl response = new SearchResponseImpl();
        response.setJobId(responseJobId);
        response.setTags(parseTags(responseTags));
        response.setResults(queryResults(db, searchRowId));
        return response;
    }

    /**
     * Not synchronized itself. Its only caller here, addOrUpdateRecordForSearchTask, already holds
     * the instance lock.
     */
    long insertRow(SQLiteDatabase db, String tableName, ContentValues values) throws SQLiteException {
        return db.insertOrThrow(tableName, null, values);
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on the search being
     * built.
     */
    private synchronized DralefenSearchRequestInterface buildRequest(Cursor cursor, String requestUuid) {
        int anchorXIndex = cursor.getColumnIndex("request_anchor_x");
        int anchorYIndex = cursor.getColumnIndex("request_anchor_y");
        int countryIndex = cursor.getColumnIndex("request_country_code");
        int demoModeIndex = cursor.getColumnIndex("request_demo_mode");
        int imageUrlIndex = cursor.getColumnIndex("request_image_url");
        int languageIndex = cursor.getColumnIndex("request_language_code");
        int requestTimestampIndex = cursor.getColumnIndex("request_timestamp");
        int requestWorkflowOptionsIndex = cursor.getColumnIndex("request_workflow_options");

        // The demo flag was stored from a boolean, which SQLite keeps as 1 or 0.
        boolean demoMode = cursor.getInt(demoModeIndex) == 1;

        Float anchorX = null;
        Float anchorY = null;
        // The null checks keep a missing coordinate null instead of reading it as 0.0. The anchor
        // is set only when both coordinates are present.
        if (!cursor.isNull(anchorXIndex)) {
            anchorX = cursor.getFloat(anchorXIndex);
        }
        if (!cursor.isNull(anchorYIndex)) {
            anchorY = cursor.getFloat(anchorYIndex);
        }

        // The stored millisecond value is formatted back into the date string that the builder
        // takes.
        long timestamp = cursor.getLong(requestTimestampIndex);
        String countryCode = cursor.getString(countryIndex);
        String imageUrl = cursor.getString(imageUrlIndex);
        String languageCode = cursor.getString(languageIndex);
        String workflowOptions = cursor.getString(requestWorkflowOptionsIndex);

        return new SearchRequest.Builder(imageStorage, requestUuid, dateTimeUtils.getFormattedDateString(timestamp))
                .setAnchor(anchorX == null || anchorY == null ? null : new Float[]{anchorX, anchorY})
                .setCountryCode(countryCode)
                .setImageUrl(imageUrl)
                .setDemoMode(demoMode)
                .setLanguageCode(languageCode)
                .setWorkflowOptions(jsonUtils.parseWorkflowOptions(workflowOptions))
                .build();
    }

    /**
     * Used for session_identifier, which is always written as a string.
     */
    private String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

}
