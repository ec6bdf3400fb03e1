/*
 * Exposes the app's SQLite tables to other components as a ContentProvider under a single
 * authority. A static UriMatcher turns each request URI's path into an integer code. query,
 * insert, update and delete each switch on that code to pick a table name or, for several join and
 * search codes, to run the raw SQL passed in the selection argument. All four share the database
 * obtained from mDbHelper, which onCreate sets, so onCreate must run before any data call. Writes
 * notify observers of the request URI, and query registers each cursor on a URI chosen per code so
 * it can refresh after later writes; applyBatch runs a list of operations through these same
 * methods inside one transaction.
 */
package com.valronor.stmj.jat.newsstand.yjoca.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps no per-request state: each data call matches the URI, opens the database from the shared
 * helper, runs one statement and, for writes, sends one change notification.
 */
public class JBSMContentProvider extends ContentProvider {

    /**
     * Shared by every instance and filled once in the static block. A URI whose authority or path
     * was never added matches UriMatcher.NO_MATCH, which no case handles, so each switch falls to
     * its default branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set in onCreate from DBHelper.getInstance. Every data method calls getWritableDatabase on
     * it, query included, so a call that arrived before onCreate would dereference a null field.
     */
    private DBHelper mDbHelper;

    /**
     * Milliseconds a delete, insert or update may take before it is logged as slow. The check is a
     * strict greater-than, so a call lasting 1000 ms is not logged and one lasting 1001 ms is.
     */
    private static final long LONG_TIME = 1000;

    /**
     * Match codes returned by sURIMatcher and switched on in the data methods. The numbers only
     * need to differ from each other; a code is reachable only if the static block registers a
     * path for it and the called method has a case for it.
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int ISSUE_DATE = 140;
    private static final int AIP_DATE = 150;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int ANNOUNCEMENT = 270;
    private static final int NOTES = 271;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int LICENSE = 280;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    static {
        // Every path is registered under the one authority string with no wildcard segments, so
        // only the exact path matches. A URI with an extra segment, such as an appended row id,
        // matches no code and is rejected by each switch.
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "journal", JOURNALS);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article", ARTICLES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "issue", ISSUES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "journal_link", JOURNALS_LINK);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "config", CONFIG);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "society_link", SOCIETY_LINK);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "section", ARTICLES_REFERENCE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article_media_type", ARTICLES_MEDIA);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "author", ARTICLES_AUTHORS);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
        // This path is a literal join clause, but query never executes the path; the statement run
        // for this code still comes from the selection argument.
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article_date", ARTICLE_DATE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "aip_date", AIP_DATE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "issue_date", ISSUE_DATE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "aim_and_scope", AIM_AND_SCOPE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "editors_and_board", EDITORS);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "file_size", FILE_SIZE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article_search_info", ARTICLE_SEARCH_INFO);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article_search_id", ARTICLE_SEARCH_ID);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "article_count_media", ARTICLE_JOIN_MEDIA);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL );
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL );
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "new_aip_table", NEW_AIP_COUNT);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "highlight_object", HIGHLIGHT);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "announcements", ANNOUNCEMENT);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "notes_additional_info", NOTES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "access_controller", ACCESS_CONTROLLER);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "license", LICENSE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "AuthenticationTbl", AUTHENTICATION);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "top_articles", TOP_ARTICLES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "dates", DATES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "open_access", OPEN_ACCESS);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "feed_central_app", FEED_CENTRAL_APP);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "feed_entries", FEED_ENTERIES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "feed_central_journal", FEED_CENTRAL_JOURNAL);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "journal_themes", JOURNAL_THEMES);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "app_theme", APP_THEME);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "search_history", SEARCH_HISTORY);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "users", USERS);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "journal_user", JOURNAL_USER);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "parallel_download", PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "push_segment", PUSH_SEGMENT_TABLE);
        sURIMatcher
                .addURI("com.valronor.stmj.jat.newsstand.yjoca.database.provider", "push_section", PUSH_SECTION_TABLE);
    }

    /**
     * Runs the operations strictly in list order inside one database transaction. Each operation
     * applies itself by calling back into this provider's insert, update or delete, which fetch
     * the database from the same mDbHelper.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final int numOperations = operations.size();
        // Indexed like operations. Passing the partly filled array to apply lets an operation
        // refer back to an earlier result, such as the URI returned by a preceding insert.
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        db.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if every operation returned without throwing. If one throws,
            // endTransaction in the finally block ends the transaction without it being marked
            // successful, so the changes made within it are rolled back and the exception reaches
            // the caller with no results returned.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Start time for the slow-operation log at the end of the method.
        long startTime = System.currentTimeMillis();

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = sURIMatcher.match(uri);
        String table;

        // Only plain table codes have a case here. Join, search and raw-SQL codes such as
        // ARTICLE_JOIN_MEDIA, NOTES or ACCESS_CONTROLLER fall to the default branch and throw
        // IllegalArgumentException.
        switch (match) {
            case JOURNALS:
                table = "journal";
                break;
            case ARTICLES:
                table = "article";
                break;
            case ISSUES:
                table = "issue";
                break;
            case JOURNALS_LINK:
                table = "journal_link";
                break;
            case CONFIG:
                table = "config";
                break;
            case SOCIETY_LINK:
                table = "society_link";
                break;
            case ARTICLES_AUTHORS:
                table = "author";
                break;
            case ARTICLES_REFERENCE:
                table = "section";
                break;
            case ARTICLES_MEDIA:
                table = "article_media_type";
                break;
            case FILE_SIZE:
                table = "file_size";
                break;
            case AIM_AND_SCOPE:
                table = "aim_and_scope";
                break;
            case EDITORS:
                table = "editors_and_board";
                break;
            case ARTICLE_DATE:
                table = "article_date";
                break;
            case NEW_AIP_COUNT:
                table = "new_aip_table";
                break;
            case LICENSE:
                table = "license";
                break;
            case AUTHENTICATION:
                table = "AuthenticationTbl";
                break;
            case ANNOUNCEMENT:
                table = "announcements";
                break;
            case HIGHLIGHT:
                table = "highlight_object";
                break;
            case TOP_ARTICLES:
                table = "top_articles";
                break;
            case DATES:
                table = "dates";
                break;
            case OPEN_ACCESS:
                table = "open_access";
                break;
            case FEED_CENTRAL_APP:
                table = "feed_central_app";
                break;
            case FEED_ENTERIES:
                table = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                table = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                table = "journal_themes";
                break;
            case APP_THEME:
                table = "app_theme";
                break;
            case SEARCH_HISTORY:
                table = "search_history";
                break;
            case USERS:
                table = "users";
                break;
            case JOURNAL_USER:
                table = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                table = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                table = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                table = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                table = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // With a null selection every row of the table is deleted. The returned count goes
        // straight back to the caller, and 0 means nothing matched.
        int rows = db.delete(table, selection, selectionArgs);
        // Sent whether or not any row was deleted, and only for the request URI.
        getContext().getContentResolver().notifyChange(uri, null);

        // Elapsed time is read again for the message, so the logged figure can be slightly above
        // the value that passed the check. For example, a delete taking 1200 ms writes two lines
        // under the DbDebug tag. The new Exception is never thrown; it only gives Log.d a stack
        // trace showing which caller issued the slow delete.
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + match, ex);
        }

        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long startTime = System.currentTimeMillis();

        // The same table codes as delete have a case here. Every join and raw-SQL code reaches the
        // default branch and throws without inserting anything.
        int uriType = sURIMatcher.match(uri);
        String table;
        long id;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch(uriType) {
            case JOURNALS:
                table = "journal";
                // CONFLICT_REPLACE makes SQLite remove any existing row that clashes on a unique
                // or primary key and then insert the new one. Re-inserting a journal with a key
                // already stored therefore overwrites it instead of failing, and the returned id
                // is that of the newly inserted row.
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES:
                table = "article";
                // Articles use CONFLICT_IGNORE instead: a clashing row is kept unchanged and the
                // call returns -1, which makes insert return null. file_size, license and
                // announcements below follow the same rule; every other table replaces.
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case ISSUES:
                table = "issue";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNALS_LINK:
                table = "journal_link";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CONFIG:
                table = "config";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOCIETY_LINK:
                table = "society_link";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_AUTHORS:
                table = "author";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_REFERENCE:
                table = "section";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_MEDIA:
                table = "article_media_type";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FILE_SIZE:
                table = "file_size";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case AIM_AND_SCOPE:
                table = "aim_and_scope";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case EDITORS:
                table = "editors_and_board";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLE_DATE:
                table = "article_date";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case NEW_AIP_COUNT:
                table = "new_aip_table";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case LICENSE:
                table = "license";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case AUTHENTICATION:
                table = "AuthenticationTbl";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ANNOUNCEMENT:
                table = "announcements";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case HIGHLIGHT:
                table = "highlight_object";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case TOP_ARTICLES:
                table = "top_articles";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DATES:
                table = "dates";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case OPEN_ACCESS:
                table = "open_access";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_APP:
                table = "feed_central_app";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_ENTERIES:
                table = "feed_entries";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_JOURNAL:
                table = "feed_central_journal";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_THEMES:
                table = "journal_themes";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case APP_THEME:
                table = "app_theme";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEARCH_HISTORY:
                table = "search_history";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case USERS:
                table = "users";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_USER:
                table = "journal_user";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                table = "sequential_download";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                table = "parallel_download";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SEGMENT_TABLE:
                table = "push_segment";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SECTION_TABLE:
                table = "push_section";
                id = db.insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                break;
            // Unknown or unsupported codes throw before any notification is sent.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The change is announced on the request URI even when an ignored conflict left the table
        // unchanged.
        getContext().getContentResolver().notifyChange(uri, null);

        // Same slow-call logging as delete, but tagged with the match code so the branch taken can
        // be identified.
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, ex);
        }

        // Builds the new row's URI by appending the row id, so id 42 on the article URI gives that
        // URI followed by /42; that result itself matches no code in sURIMatcher. A -1 from a
        // failed or ignored insert becomes null, so callers must check for null.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        // DBHelper.getInstance supplies the helper whose database every data method opens.
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        try {
            Cursor cursor;
            // Two kinds of branch follow. Table codes call SQLiteDatabase.query with the caller's
            // projection, selection, arguments and sort order. The raw-SQL codes ignore
            // projection, selectionArgs and sortOrder and execute the selection string itself as a
            // complete statement.
            int uriType = sURIMatcher.match(uri);
            // A writable database is opened even for reads, matching the other methods.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            switch (uriType) {
                case JOURNALS:
                    cursor = db.query("journal", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES:
                    cursor = db.query("article", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ISSUES:
                    cursor = db.query("issue", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS_LINK:
                    cursor = db.query("journal_link", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case CONFIG:
                    cursor = db.query("config", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case SOCIETY_LINK:
                    cursor = db.query("society_link", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_AUTHORS:
                    cursor = db.query("author", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_REFERENCE:
                    cursor = db.query("section", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_MEDIA:
                    cursor = db.query("article_media_type", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // The SQL comes from DatabaseQueries.getQueryForJournalIssueJoin, so every
                    // caller argument, selection included, is ignored for this code.
                    cursor = db.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;
                // For these six codes the caller must pass the whole statement, with its own WHERE
                // and ORDER BY, as selection. A statement SQLite rejects makes rawQuery throw, and
                // the catch below turns that into a null return.
                case FILE_SIZE:
                case ARTICLES_JOIN_FILE_SIZE:
                case ARTICLE_SEARCH_INFO:
                case ARTICLE_JOIN_MEDIA:
                case ARTICLE_SEARCH_ID:
                case ARTICLES_JOIN_ISSUES:
                    cursor = db.rawQuery(selection, null);
                    break;
                case AIM_AND_SCOPE:
                    cursor = db.query("aim_and_scope", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case EDITORS:
                    cursor = db.query("editors_and_board", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLE_DATE:
                    cursor = db.query("article_date", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ISSUE_JOIN_ARTICLE:
                    // Returns early with the issue table's content URI registered, skipping the
                    // shared notification step below.
                    cursor = db.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.IssueTable.CONTENT_URI);

                    return cursor;
                case NEW_AIP_COUNT:
                    cursor = db.query("new_aip_table", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case LICENSE:
                    cursor = db.query("license", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case AUTHENTICATION:
                    cursor = db.query("AuthenticationTbl", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ANNOUNCEMENT:
                    cursor = db.query("announcements", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case NOTES:
                    // Returns early without setting any notification URI, so notifyChange calls do
                    // not refresh this cursor.
                    cursor = db.rawQuery(selection, null);
                    return cursor;
                case HIGHLIGHT:
                    cursor = db.query("highlight_object", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case ACCESS_CONTROLLER:
                    // Raw SQL again, but unlike NOTES it continues to the shared step and is
                    // watched on the request URI.
                    cursor = db.rawQuery(selection, null);
                    break;
                case TOP_ARTICLES:
                    cursor = db.query("top_articles", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case DATES:
                    cursor = db.query("dates", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case OPEN_ACCESS:
                    cursor = db.query("open_access", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_APP:
                    cursor = db.query("feed_central_app", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case FEED_ENTERIES:
                    // The leading true makes this a SELECT DISTINCT, so identical feed rows
                    // collapse into one; the final null means no LIMIT.
                    cursor = db.query(true,"feed_entries", projection, selection,
                            selectionArgs, null, null, sortOrder, null);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    cursor = db.query("feed_central_journal", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_THEMES:
                    cursor = db.query("journal_themes", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case APP_THEME:
                    cursor = db.query("app_theme", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case SEARCH_HISTORY:
                    cursor = db.query("search_history", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                // Both join codes run the selection as raw SQL and are watched on the request URI.
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    cursor = db.rawQuery(selection, null);
                    break;
                case USERS:
                    cursor = db.query("users", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_USER:
                    cursor = db.query("journal_user", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    cursor = db.query("sequential_download", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    cursor = db.query("parallel_download", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SEGMENT_TABLE:
                    cursor = db.query("push_segment", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SECTION_TABLE:
                    cursor = db.query("push_section", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                // Reached for NO_MATCH and for matched codes with no case here; the exception is
                // caught below, so the caller sees null rather than the exception.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

            // Picks the URI each cursor watches. The article-based join and search codes watch the
            // article table's content URI, and the journal-issue join watches the journals table's
            // URI. Every other code that reaches here, including FILE_SIZE, ARTICLE_SEARCH_ID and
            // the plain tables, watches the URI it was queried with.
            if (uriType == ARTICLE_JOIN_MEDIA) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == ARTICLES_JOIN_ISSUES || uriType == ARTICLE_SEARCH_INFO) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == JOURNALS_JOIN_ISSUES) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.JournalsTable.CONTENT_URI);
            } else {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

            return cursor;
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        long startTime = System.currentTimeMillis();

        // The same table codes as delete and insert have a case here. Any other code throws before
        // an update is attempted.
        int uriType = sURIMatcher.match(uri);
        String table;
        int rowsUpdated;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (uriType) {
            case JOURNALS:
                table = "journal";
                // With a null selection every row in the table is updated. rowsUpdated is the
                // number of rows affected, and 0 when none matched.
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ARTICLES:
                table = "article";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ISSUES:
                table = "issue";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case JOURNALS_LINK:
                table = "journal_link";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case CONFIG:
                table = "config";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case SOCIETY_LINK:
                table = "society_link";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ARTICLES_AUTHORS:
                table = "author";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ARTICLES_REFERENCE:
                table = "section";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ARTICLES_MEDIA:
                table = "article_media_type";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case FILE_SIZE:
                table = "file_size";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case AIM_AND_SCOPE:
                table = "aim_and_scope";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case EDITORS:
                table = "editors_and_board";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ARTICLE_DATE:
                table = "article_date";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case NEW_AIP_COUNT:
                table = "new_aip_table";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case LICENSE:
                table = "license";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case AUTHENTICATION:
                table = "AuthenticationTbl";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case ANNOUNCEMENT:
                table = "announcements";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case HIGHLIGHT:
                table = "highlight_object";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case TOP_ARTICLES:
                table = "top_articles";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case DATES:
                table = "dates";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case OPEN_ACCESS:
                table = "open_access";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case FEED_CENTRAL_APP:
                table = "feed_central_app";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case FEED_ENTERIES:
                table = "feed_entries";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case FEED_CENTRAL_JOURNAL:
                table = "feed_central_journal";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case JOURNAL_THEMES:
                table = "journal_themes";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case APP_THEME:
                table = "app_theme";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case SEARCH_HISTORY:
                table = "search_history";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case USERS:
                table = "users";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case JOURNAL_USER:
                table = "journal_user";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                table = "sequential_download";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                table = "parallel_download";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case PUSH_SEGMENT_TABLE:
                table = "push_segment";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case PUSH_SECTION_TABLE:
                table = "push_section";
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            // Unknown codes throw here, so no notification is sent for them.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notifies the request URI however many rows changed, including none.
        getContext().getContentResolver().notifyChange(uri, null);

        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing update, took " + (System.currentTimeMillis() - startTime) + " ms");
            // Unlike delete and insert, the slow-update log records the selection text rather than
            // the match code.
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, ex);
        }

        // The count from the matched branch goes back to the caller unchanged.
        return rowsUpdated;
    }

}
