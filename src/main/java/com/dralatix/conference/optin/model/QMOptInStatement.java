/*
 * Wraps one OptInStatements row as a QMObject. The constructors build it empty, from a cursor's
 * current row or a given position, or by statement id or SQLite row id, all handed to the base
 * class. The getters read its columns by the names declared here, which the DAO also uses when
 * writing rows.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One row of the OptInStatements table: the statement an attendee opts in to after log-in.
 */
public class QMOptInStatement extends QMObject {

    /**
     * Shared with the DAO, which queries and inserts by these same names.
     */
    public static final String TABLE_NAME = "OptInStatements";
    public static final String OPTIN_STATEMENT_ID = "optInStatementId";
    public static final String TITLE = "title";
    public static final String STATEMENT = "statement";

    public QMOptInStatement(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMOptInStatement(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMOptInStatement(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMOptInStatement(QMContext qmContext, QMDatabaseManager dbManager, String optInStatementId) {
        super(qmContext, dbManager, optInStatementId);
    }

    public QMOptInStatement(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // Names optInStatementId as the row key for the base class.
        return OPTIN_STATEMENT_ID;
    }

    public String getOptInStatementId() {
        return getString(OPTIN_STATEMENT_ID);
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public String getStatement() {
        return getString(STATEMENT);
    }
}
