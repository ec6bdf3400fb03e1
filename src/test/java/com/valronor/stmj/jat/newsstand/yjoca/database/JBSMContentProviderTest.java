/*
 * Tests the content provider through the Robolectric application's resolver against the real
 * SQLite schema. It covers insert, query, update and delete with their change notifications,
 * unknown tables, the per-table conflict rules, the two join look-ups and batch atomicity. setUp
 * empties the tables the tests fill, and the helpers build URIs under the authority, turn
 * name/value pairs into ContentValues and read one cell from a single-row result.
 */
package com.valronor.stmj.jat.newsstand.yjoca.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The provider as the manifest registers it, reached through the app's ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    /**
     * Must equal the authority of JBSMContract's URIs and the manifest's provider, or the resolver
     * finds no provider.
     */
    private static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.yjoca.database.provider";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helper is a singleton, so its rows outlive a test.
        for (String table : new String[]{"journal", "issue", "article", "config"}) {
            // Only these four tables are cleared; the aim_and_scope test deletes its own row as
            // its last step.
            resolver.delete(uri(table), null, null);
        }
    }

    private static Uri uri(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(path).build();
    }

    /**
     * Arguments alternate name and value: values("_id", "7", "data", "scope") gives _id=7 and
     * data=scope. An odd count throws at the last name. Every value is a string, and SQLite turns
     * "7" into an integer for _id.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Fails unless exactly one row comes back, then returns its first column; args stays empty
     * when the selection is null.
     */
    private String single(Uri uri, String column, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void insertQueryUpdateAndDeleteNotifyTheTableUri() {
        Uri table = uri("aim_and_scope");
        // insert returns the table URI with the row id appended, here 7 because _id was supplied.
        assertEquals(Uri.withAppendedPath(table, "7"), resolver.insert(table, values("_id", "7", "data", "scope")));
        assertEquals("scope", single(table, "data", "_id = ?", "7"));

        assertEquals(1, resolver.update(table, values("data", "new scope"), "_id = ?", new String[]{"7"}));
        // A null selection is enough because the table now holds one row.
        assertEquals("new scope", single(table, "data", null));

        assertEquals(1, resolver.delete(table, "_id = ?", new String[]{"7"}));
        try (Cursor cursor = resolver.query(table, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // Exactly three notifications go to the table URI, one each from insert, update and
        // delete; the queries add none.
        assertEquals(3, shadowOf(resolver).getNotifiedUris().stream().filter(n -> n.uri.equals(table)).count());
    }

    @Test
    public void unknownUriThrowsAndItsQueryIsNull() {
        Uri unknown = uri("no_such_table");
        // Insert, update and delete on an unknown path throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("data", "x")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("data", "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        // A query on an unknown path returns null instead of throwing.
        assertNull(resolver.query(unknown, null, null, null, null));
    }

    @Test
    public void replaceTablesKeepTheNewRowAndIgnoreTablesTheFirst() {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j1", "journal_title", "first"));
        // journal uses REPLACE: the second insert with key j1 overwrites the first, leaving one
        // row titled "second".
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j1", "journal_title", "second"));
        assertEquals("second", single(JBSMContract.JournalsTable.CONTENT_URI, "journal_title", null));

        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i1"));
        // article uses IGNORE: the duplicate key a1 is dropped, insert returns null, and IssueID
        // stays i1.
        assertNull(resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i2")));
        assertEquals("i1", single(JBSMContract.ArticleTable.CONTENT_URI, "IssueID", null));
    }

    @Test
    public void callerSqlLookUpRunsTheSelectionAndWatchesTheArticleTable() {
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "i1", "journal_id", "j1"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i1"));
        // a2 points at issue i9, which does not exist, so the inner join leaves it out and one row
        // remains.
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a2", "IssueID", "i9"));

        // For this path the selection argument is a whole SQL statement run as given, not a WHERE
        // clause.
        try (Cursor cursor = resolver.query(uri("ArticleJoinIssuesTbl"), null,
                "SELECT article.article_id, issue.journal_id FROM article JOIN issue ON issue.issue_id = article.IssueID",
                null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a1", cursor.getString(0));
            assertEquals("j1", cursor.getString(1));
            // The result watches the article table URI, so a change to articles notifies whoever
            // holds this cursor.
            assertEquals(JBSMContract.ArticleTable.CONTENT_URI, cursor.getNotificationUri());
        }
    }

    @Test
    public void journalJoinIssuesListsEachJournalWithItsIssues() {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j1", "journal_title", "One"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j2", "journal_title", "Two"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "i1", "journal_id", "j1"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "i2", "journal_id", "j1"));

        StringBuilder rows = new StringBuilder();
        // No SQL is passed here; the path alone yields journals left-joined to their issues,
        // ordered by journal and then issue, watching the journal URI.
        try (Cursor cursor = resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(cursor.getColumnIndexOrThrow("journal_id"))).append(':')
                        .append(cursor.getString(cursor.getColumnIndexOrThrow("issue_id"))).append(' ');
            }
            assertEquals(JBSMContract.JournalsTable.CONTENT_URI, cursor.getNotificationUri());
        }
        // j2 has no issues, so the left join gives it one row with a null issue_id, which
        // StringBuilder appends as "null".
        assertEquals("j1:i1 j1:i2 j2:null ", rows.toString());
    }

    @Test
    public void applyBatchAppliesAllOperationsOrNone() throws Exception {
        Uri table = uri("config");
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(table).withValues(values("_id", "1", "data", "a")).build());
        batch.add(ContentProviderOperation.newInsert(table).withValues(values("_id", "2", "data", "b")).build());
        // applyBatch returns one result per operation, two here.
        assertEquals(2, resolver.applyBatch(AUTHORITY, batch).length);

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newDelete(table).build());
        failing.add(ContentProviderOperation.newInsert(uri("no_such_table")).withValues(values("data", "c")).build());
        // The delete runs first and would succeed, then the insert to an unknown table throws; the
        // whole batch is rolled back, so both config rows remain.
        assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(AUTHORITY, failing));
        try (Cursor cursor = resolver.query(table, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }
}
