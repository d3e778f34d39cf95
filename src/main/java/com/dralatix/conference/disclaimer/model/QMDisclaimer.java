/*
 * Maps one row of the Disclaimers table onto the shared database object base. Each constructor
 * hands its source (nothing, a cursor row, a disclaimerId or a SQLite row id) straight to the
 * base, and the two overrides name the table and key column that the base works with, so getTitle
 * and getBody read their columns through it.
 */
package com.dralatix.conference.disclaimer.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One row of the Disclaimers table: the title and body text the user must accept.
 */
public class QMDisclaimer extends QMObject {

    public static final String TABLE_NAME = "Disclaimers";
    /**
     * Key column returned by getPrimaryKey; it is also the field name the network helper reads
     * from the server's answer.
     */
    public static final String DISCLAIMER_ID = "disclaimerId";
    public static final String TITLE = "title";
    public static final String BODY = "body";

    public QMDisclaimer(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMDisclaimer(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMDisclaimer(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMDisclaimer(QMContext qmContext, QMDatabaseManager dbManager, String disclaimerId) {
        super(qmContext, dbManager, disclaimerId);
    }

    public QMDisclaimer(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return DISCLAIMER_ID;
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public String getBody() {
        return getString(BODY);
    }
}
