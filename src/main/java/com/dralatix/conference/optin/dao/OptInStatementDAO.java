/*
 * Reads and writes opt-in statements in the OptInStatements table of ConferenceDB. The init
 * overloads wrap rows as QMOptInStatement objects. getListingData selects the rows whose qmActive
 * is 1, and the existence check and the single-statement read build on it and close the cursor
 * themselves. saveOptInStatement writes a row marked active, so that row becomes visible to those
 * reads.
 */
package com.dralatix.conference.optin.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Opt-in statement DAO over the OptInStatements table in ConferenceDB.
 */
public class OptInStatementDAO extends QMBaseDAO<QMOptInStatement> {

    public OptInStatementDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMOptInStatement init() {
        return new QMOptInStatement(getDbContext(), getDBManager());
    }

    @Override
    public QMOptInStatement init(Cursor cursor) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMOptInStatement init(Cursor cursor, int position) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMOptInStatement init(String optInStatementId) {
        return new QMOptInStatement(getDbContext(), getDBManager(), optInStatementId);
    }

    @Override
    public QMOptInStatement init(long sqliteId) {
        return new QMOptInStatement(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // Only rows with qmActive equal to 1 come back, and the caller owns the returned cursor.
        return createQuery(getDbContext(), "ConferenceDB")
                .setFrom(QMOptInStatement.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    public boolean hasOptInStatement() {
        Cursor cursor = getListingData();
        try {
            // Any active row counts, so two cached statements still give true.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The active statement, or one that does not exist when there is none.
     */
    public QMOptInStatement getOptInStatement() {
        Cursor cursor = getListingData();
        try {
            // The return value is computed before the finally block runs, so init(cursor) reads
            // the first row before the cursor is closed. With no active row, init() gives an
            // object built without any row.
            return cursor.moveToFirst() ? init(cursor) : init();
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the statement the server sent, so it can be shown when the server cannot be reached.
     */
    public void saveOptInStatement(String optInStatementId, String title, String statement) {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), "ConferenceDB");
        ContentValues values = new ContentValues();
        values.put(QMOptInStatement.OPTIN_STATEMENT_ID, optInStatementId);
        values.put(QMOptInStatement.TITLE, title);
        values.put(QMOptInStatement.STATEMENT, statement);
        values.put("qmActive", 1);
        // With CONFLICT_REPLACE, a row that clashes with this one on a unique column of the table
        // is deleted and this one inserted, so saving again does not fail.
        db.insertWithOnConflict(QMOptInStatement.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Tells the database manager the table changed, only after the write has been made.
        getDBManager().notifyTableChanged(getDbContext(), QMOptInStatement.TABLE_NAME);
    }
}
