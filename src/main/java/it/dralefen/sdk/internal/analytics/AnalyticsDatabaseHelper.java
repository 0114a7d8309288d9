/*
 * Defines the local SQLite store for analytics events: a single-version database with one events
 * table. Its column names are visible across the package so the storage manager can build its
 * queries from them. onCreate builds the table on first open, and onUpgrade rebuilds it whenever
 * the version differs.
 */
package it.dralefen.sdk.internal.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DRALEFEN_ANALYTICS_DATABASE";

    static final String TABLE_DRALEFEN_ANALYTICS_EVENTS = "TABLE_DRALEFEN_ANALYTICS_EVENTS";
    static final String KEY_ID = "KEY_ID";
    static final String KEY_EVENT_JSON = "KEY_EVENT_JSON";
    static final String KEY_FAILED_UPLOAD_COUNT = "KEY_FAILED_UPLOAD_COUNT";
    static final String KEY_STATUS = "KEY_STATUS";
    static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";

    AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID is declared INTEGER PRIMARY KEY, so SQLite makes it an alias for the rowid and
        // assigns a new id on each insert that leaves it out.
        String CREATE_EVENTS_TABLE =
                "CREATE TABLE " + TABLE_DRALEFEN_ANALYTICS_EVENTS + "(" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_EVENT_JSON + " TEXT," +
                        KEY_FAILED_UPLOAD_COUNT + " INTEGER," +
                        KEY_STATUS + " INTEGER, " +
                        KEY_TIMESTAMP + " TEXT" +
                        ")";
        db.execSQL(CREATE_EVENTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored, unsent events are discarded rather than
        // migrated.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRALEFEN_ANALYTICS_EVENTS);
            onCreate(db);
        }
    }
}
