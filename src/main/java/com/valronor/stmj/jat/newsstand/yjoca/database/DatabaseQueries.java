package com.valronor.stmj.jat.newsstand.yjoca.database;

public final class DatabaseQueries {

    private DatabaseQueries() {
    }

    /**
     * Each journal with its issues, one row a pair; a journal without issues has one row with a
     * null issue_id.
     */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal.journal_id, journal.journal_title, issue.issue_id FROM journal"
                + " LEFT JOIN issue ON journal.journal_id = issue.journal_id"
                + " ORDER BY journal.journal_id, issue.issue_id";
    }
}
