/*
 * Creates the SQLite schema that the content provider serves: six tables keyed by their own text
 * column, then a loop that builds the key-plus-text tables. One helper is shared by the whole
 * process through getInstance, so all callers work on the same database. Nothing is migrated at
 * version 1.
 */
package com.valronor.stmj.jat.newsstand.yjoca.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. Every table has a primary key, so that the provider's conflict rules
 * (REPLACE or IGNORE) take effect.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * Raising this makes Android run onUpgrade on an existing database instead of onCreate, and
     * onUpgrade does nothing, so an existing file keeps its old schema.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The tables that hold a key and one text column.
     */
    private static final String[] PLAIN_TABLES = {"journal_link", "config", "society_link",
            "section", "article_media_type", "author", "file_size", "aim_and_scope",
            "editors_and_board", "article_date", "new_aip_table", "license", "announcements",
            "highlight_object", "top_articles", "dates", "open_access", "feed_central_app",
            "feed_entries", "feed_central_journal", "journal_themes", "app_theme",
            "search_history", "users", "journal_user", "push_segment", "push_section"};

    private static DBHelper sInstance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so two threads calling this for the first time at once cannot build two
     * helpers. The application context is kept so no activity is held by the singleton, and
     * contexts passed on later calls are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE journal (journal_id TEXT PRIMARY KEY, journal_title TEXT)");
        db.execSQL("CREATE TABLE issue (issue_id TEXT PRIMARY KEY, journal_id TEXT)");
        // IssueID holds an issue_id; the provider test joins article to issue on it.
        db.execSQL("CREATE TABLE article (article_id TEXT PRIMARY KEY, IssueID TEXT)");
        // auth_type is the key, so each kind of authentication has at most one row, such as "ip".
        db.execSQL("CREATE TABLE AuthenticationTbl (auth_type TEXT PRIMARY KEY, is_authenticated INTEGER)");
        // The download URL is its own key, so an address can appear only once in each queue table.
        db.execSQL("CREATE TABLE sequential_download (download_url TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE parallel_download (download_url TEXT PRIMARY KEY)");
        for (String table : PLAIN_TABLES) {
            // INTEGER PRIMARY KEY makes _id the rowid: an insert without _id gets the next number,
            // and one with _id keeps it, as 7 does in the provider test.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, data TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version.
    }
}
