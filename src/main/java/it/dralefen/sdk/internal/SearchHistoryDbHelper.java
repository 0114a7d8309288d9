/*
 * Creates the SQLite schema that stores search history. The searches table is at the root, and
 * blobs, files, search_results and search_errors rows are each tied to a search and removed with
 * it through ON DELETE CASCADE. onConfigure runs on every open before onCreate or onUpgrade, so
 * foreign keys, and with them the cascades, are active on every connection. onCreate runs only for
 * a database with no version yet, and there are no migrations: any version change makes opening
 * fail.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SearchHistoryDbHelper extends SQLiteOpenHelper {

    SearchHistoryDbHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    /**
     * SQLite leaves foreign key enforcement off for each connection unless it is enabled, so
     * without this the REFERENCES and CASCADE clauses below would have no effect.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Enable foreign key constraints
        db.setForeignKeyConstraintsEnabled(true);
  }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // schema version
        String sql = "CREATE TABLE IF NOT EXISTS meta ( version INTEGER PRIMARY KEY)";
        db.execSQL(sql);

        // searches
        sql = "CREATE TABLE IF NOT EXISTS searches ( id INTEGER PRIMARY KEY, " +
                "guid TEXT NOT NULL UNIQUE, " +

                "session_identifier TEXT NOT NULL, " +
                "request_image_url TEXT, " +
                "request_anchor_x REAL, " +
                "request_anchor_y REAL, " +
                "request_language_code TEXT, " +
                "request_country_code TEXT, " +
                "request_workflow_options TEXT, " +
                "request_demo_mode INTEGER NOT NULL DEFAULT 0, " +
                "request_timestamp REAL NOT NULL, " +
                "response_job_identifier INTEGER, " +
                "response_tags INTEGER)";
        db.execSQL(sql);

        // binary blobs
        sql = "CREATE TABLE IF NOT EXISTS blobs ( id INTEGER PRIMARY KEY, " +
                "search INTEGER NOT NULL, " +
                "data BLOB NOT NULL, " +
                "FOREIGN KEY (search) REFERENCES searches(id) ON DELETE CASCADE)";
        db.execSQL(sql);

        // file paths
        sql = "CREATE TABLE IF NOT EXISTS files ( id INTEGER PRIMARY KEY, " +
                "search INTEGER NOT NULL, " +
                "path TEXT NOT NULL, " +
                "FOREIGN KEY (search) REFERENCES searches(id) ON DELETE CASCADE)";
        db.execSQL(sql);

        // search results
        sql = "CREATE TABLE IF NOT EXISTS search_results ( id INTEGER PRIMARY KEY, " +
                "search INTEGER NOT NULL, " +
                "type TEXT NOT NULL, " +
                "dataset_identifier TEXT NOT NULL, " +
                "items INTEGER, " +
                "FOREIGN KEY(search) REFERENCES searches(id) ON DELETE CASCADE, " +
                "FOREIGN KEY(items) REFERENCES blobs(id) ON DELETE CASCADE)";
        // A result row points at its search and at the blob holding its items, so deleting either
        // one deletes the result.
        db.execSQL(sql);

        // search errors
        sql = "CREATE TABLE IF NOT EXISTS search_errors ( id INTEGER PRIMARY KEY, " +
                "search TEXT NOT NULL, " +
                "code INTEGER NOT NULL, " +
                "domain TEXT NOT NULL, " +
                "message TEXT, " +
                "FOREIGN KEY(search) REFERENCES searches(id) ON DELETE CASCADE)";
        db.execSQL(sql);

        // index on searches table
        sql = "CREATE INDEX IF NOT EXISTS idx_searches_request_timestamp ON searches ( request_timestamp DESC)";
        // Lets queries that order searches by request_timestamp descending use an index.
        db.execSQL(sql);

        // index on searches table
        sql = "CREATE INDEX IF NOT EXISTS idx_searches_session_identifier ON searches ( request_timestamp DESC)";
        db.execSQL(sql);

        // add image columns to searches schema
        sql = "ALTER TABLE searches ADD COLUMN request_image INTEGER REFERENCES files(id) ON DELETE CASCADE;";
        // These columns are added after the table exists. With no default they start as NULL,
        // which SQLite requires for a REFERENCES column added while foreign keys are on.
        db.execSQL(sql);

        sql = "ALTER TABLE searches ADD COLUMN request_image_thumbnail INTEGER REFERENCES blobs(id) ON DELETE CASCADE;";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than the requested
        // one, so every upgrade throws and opening fails instead of migrating.
        if(oldVersion != newVersion) {
            throw new RuntimeException("Search history storage upgrade required.");
        }
    }
}
