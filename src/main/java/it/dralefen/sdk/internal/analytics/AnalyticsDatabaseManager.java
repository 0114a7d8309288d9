/*
 * Persists analytics events in SQLite and serves them back for upload, keeping a retry count and a
 * queued flag for each row. Every public method is synchronized on the instance, opens the
 * database lazily through getDatabase, does its work and then closes the database again. Rows
 * enter through storeEvent and leave through deleteEvents or deleteInvalidEvents. getEvents reads
 * them newest first while they are newer than 30 days, under five failed uploads and not queued.
 * The delete and update methods find rows by matching KEY_ID against each event's getHitNumber,
 * the value getEvents passes as the row id into AnalyticsEvent.initWithJson.
 */
package it.dralefen.sdk.internal.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDatabaseManager implements AnalyticsStorageManager {

    private static final String TAG = "Dralefen.Analytics";

    /**
     * Values stored in KEY_STATUS: 0 for rows free to be read, and 1 for rows marked queued by
     * updateStatus, which both read queries exclude.
     */
    private static final int STATUS_UNQUEUED = 0;
    private static final int STATUS_QUEUED = STATUS_UNQUEUED + 1;

    /**
     * A row whose fail count reaches this value is left out of reads and removed by
     * deleteInvalidEvents; a fresh row at 0 is still read after four failed uploads and is
     * excluded after the fifth.
     */
    private static final int MAX_FAILED_UPLOAD_COUNT = 5;

    private final Context context;
    /**
     * Created on first use by getDatabase, and stays null while context is null.
     */
    private AnalyticsDatabaseHelper dbHelper;

    public AnalyticsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Returns now minus 30 days in milliseconds as a decimal string that is spliced into the SQL;
     * 30 days is 30 × 86,400,000 = 2,592,000,000 ms, so at a clock of 3,000,000,000 the cutoff is
     * "408000000".
     */
    private String getCutoffTimestamp() {
        long msPerDay = 1000l * 60l * 60l * 24l;
        long monthAgo = System.currentTimeMillis() - (30l * msPerDay);
        return String.valueOf(monthAgo);
    }

    /**
     * Returns null when no context was given; every caller then skips its work and returns its
     * default.
     */
    private SQLiteDatabase getDatabase() {
        if (dbHelper == null && context != null) {
            dbHelper = new AnalyticsDatabaseHelper(context);
        }
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    @Override
    public synchronized void deleteAllEvents() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            // A null where clause deletes every row.
            db.delete(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS, null, null);
            db.close();
        }
    }

    @Override
    public synchronized void deleteEvents(List<AnalyticsEvent> events) {
        if (events == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            // Null entries are skipped, each event costs one DELETE, and an id with no matching
            // row deletes nothing.
            for (AnalyticsEvent event : events) {
                if (event != null) {
                    final int eventID = event.getHitNumber();
                    db.delete(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                            AnalyticsDatabaseHelper.KEY_ID + " = ?",
                            new String[] {String.valueOf(eventID)});
                }
            }
            db.close();
        }
    }

    @Override
    public synchronized void deleteInvalidEvents() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            List<Integer> eventIDs = new ArrayList<>();
            // Selects the rows the read queries reject for age or retries: timestamp at or before
            // the cutoff, or fail count at or above the limit. Status plays no part here, so a
            // queued row past either limit is removed too.
            final String selection = AnalyticsDatabaseHelper.KEY_TIMESTAMP + " <= " + getCutoffTimestamp() +
                    " OR " + AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT + " >= " + MAX_FAILED_UPLOAD_COUNT;
            final String sortOrder = AnalyticsDatabaseHelper.KEY_ID + " DESC";
            Cursor cursor = db.query(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                    null, // columns
                    selection,
                    null, // selectionArgs
                    null, // groupBy
                    null, // having
                    sortOrder,
                    null); // limit
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int rowID = cursor.getInt(cursor.getColumnIndex(AnalyticsDatabaseHelper.KEY_ID));
                        eventIDs.add(rowID);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The ids are collected and the cursor closed before any row is deleted, so the table
            // is not changed while the cursor is still walking it.
            for (Integer eventID : eventIDs) {
                if (eventID != null) {
                    db.delete(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                            AnalyticsDatabaseHelper.KEY_ID + " = " + eventID,
                            null);
                }
            }
            db.close();
        }
    }

    @Override
    public synchronized List<AnalyticsEvent> getEvents() {

        List<AnalyticsEvent> eventList = new ArrayList<>();

        SQLiteDatabase db = getDatabase();
        if (db != null) {
            // A row is readable only when it is newer than the cutoff, under the retry limit and
            // not queued; hasValidEvents uses the same three conditions.
            String selection = AnalyticsDatabaseHelper.KEY_TIMESTAMP + " > " + getCutoffTimestamp() +
                    " AND " + AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT + " < " + MAX_FAILED_UPLOAD_COUNT +
                    // AND NOT in a locked status, e.g. the last submitted messages returned a success and this current json iteration is in the process of being de-queued
                    " AND " + AnalyticsDatabaseHelper.KEY_STATUS + " != " + STATUS_QUEUED;
            final String sortOrder = AnalyticsDatabaseHelper.KEY_ID + " DESC";
            // At most MAX_SIZE_EVENT_QUEUE (1000) rows are read per call, and with KEY_ID DESC
            // these are the newest; older valid rows wait for a later call.
            final String limit = String.valueOf(AnalyticsMessage.MAX_SIZE_EVENT_QUEUE);
            Cursor cursor = db.query(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                    null, // columns
                    selection,
                    null, // selectionArgs
                    null, // groupBy
                    null, // having
                    sortOrder,
                    limit);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int eventJsonColumnIndex = cursor.getColumnIndex(AnalyticsDatabaseHelper.KEY_EVENT_JSON);
                        int rowID = cursor.getInt(cursor.getColumnIndex(AnalyticsDatabaseHelper.KEY_ID));
                        String eventJson = cursor.getString(eventJsonColumnIndex);
                        // Rows with a null JSON column, or whose JSON initWithJson rejects by
                        // returning null, are left out of the list but stay in the table.
                        if (eventJson != null) {
                            AnalyticsEvent analyticsEvent = AnalyticsEvent.initWithJson(eventJson, rowID);
                            if (analyticsEvent != null) {
                                eventList.add(analyticsEvent);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        }

        return eventList;
    }

    @Override
    public synchronized boolean hasValidEvents() {

        boolean hasEvents = false;

        SQLiteDatabase db = getDatabase();

        if (db != null) {
            String selection = AnalyticsDatabaseHelper.KEY_TIMESTAMP + " > " + getCutoffTimestamp() +
                    " AND " + AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT + " < " + MAX_FAILED_UPLOAD_COUNT +
                    // AND NOT in a locked status, e.g. the last submitted messages returned a success and this current json iteration is in the process of being de-queued
                    " AND " + AnalyticsDatabaseHelper.KEY_STATUS + " != " + STATUS_QUEUED;
            final String sortOrder = AnalyticsDatabaseHelper.KEY_ID + " DESC";
            final String limit = String.valueOf(AnalyticsMessage.MAX_SIZE_EVENT_QUEUE);
            Cursor cursor = db.query(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                    null, // columns
                    selection,
                    null, // selectionArgs
                    null, // groupBy
                    null, // having
                    sortOrder,
                    limit);
            if (cursor != null) {
                // Because the selection matches getEvents, true means a getEvents call would find
                // at least one candidate row; the limit cannot change the outcome, since any match
                // gives a count above zero.
                hasEvents = cursor.getCount() > 0;
                cursor.close();
            }
        }

        return hasEvents;
    }

    @Override
    public synchronized void incrementFailCount(List<AnalyticsEvent> events) {
        if (events == null) {
            return;
        }

        SQLiteDatabase db = getDatabase();
        if (db != null) {
            for (AnalyticsEvent event : events) {
                if (event != null) {
                    final int id = event.getHitNumber();
                    // The count is raised inside SQL, so it is read and written in one statement;
                    // an event listed twice is raised by two.
                    final String sql = "UPDATE " + AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS +
                            " SET " + AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT + " = " + AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT + " + " + 1 +
                            " WHERE " + AnalyticsDatabaseHelper.KEY_ID + " = " + id;
                    db.execSQL(sql);
                }
            }

            db.close();
        }
    }

    @Override
    public synchronized void storeEvent(AnalyticsEvent analyticsEvent) {
        if (analyticsEvent == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(AnalyticsDatabaseHelper.KEY_EVENT_JSON, analyticsEvent.toString());
                // New rows start with zero failures and unqueued, so getEvents returns them as
                // soon as their timestamp is past the cutoff.
                values.put(AnalyticsDatabaseHelper.KEY_FAILED_UPLOAD_COUNT, 0);
                values.put(AnalyticsDatabaseHelper.KEY_STATUS, STATUS_UNQUEUED);
                values.put(AnalyticsDatabaseHelper.KEY_TIMESTAMP, analyticsEvent.getHitTimestamp());
                // insertOrThrow raises on failure instead of returning -1; the catch logs the
                // event, and the finally closes the database on both paths.
                db.insertOrThrow(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS, null, values);
            } catch (Exception e) {
                Logging.getInstance().e(TAG, "storeEvent: "+analyticsEvent.toString(), e);
            } finally {
                db.close();
            }
        }
    }

    @Override
    public synchronized void updateStatus(List<AnalyticsEvent> events, boolean queued) {
        if (events == null) {
            return;
        }

        SQLiteDatabase db = getDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            // One ContentValues is reused for every row because all get the same status; true
            // hides the rows from getEvents and hasValidEvents until a later call with false makes
            // them readable again.
            values.put(AnalyticsDatabaseHelper.KEY_STATUS, queued ? STATUS_QUEUED : STATUS_UNQUEUED);

            for (AnalyticsEvent event : events) {
                if (event != null) {
                    final int id = event.getHitNumber();
                    db.update(AnalyticsDatabaseHelper.TABLE_DRALEFEN_ANALYTICS_EVENTS,
                            values,
                            AnalyticsDatabaseHelper.KEY_ID + " = "+id,
                            null); // selectionArgs
                }
            }

            db.close();
        }
    }
}
