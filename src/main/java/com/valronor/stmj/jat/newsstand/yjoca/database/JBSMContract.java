/*
 * Gives callers fixed content URIs for the journal, issue and article tables, each formed from the
 * base URI plus the table name. Other tables are reached by appending their names to
 * BASE_CONTENT_URI, as IpUtils and AppUtils do.
 */
package com.valronor.stmj.jat.newsstand.yjoca.database;

import android.net.Uri;

/**
 * The provider's URIs: content://com.valronor.stmj.jat.newsstand.yjoca.database.provider/ and a table.
 */
public final class JBSMContract {

    public static final Uri BASE_CONTENT_URI =
            Uri.parse("content://com.valronor.stmj.jat.newsstand.yjoca.database.provider");

    private JBSMContract() {
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
    }

    public static final class ArticleTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
    }

    public static final class JournalsTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
    }
}
