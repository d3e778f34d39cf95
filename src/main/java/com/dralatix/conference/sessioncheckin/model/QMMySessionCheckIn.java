/*
 * Models one row of MySessionCheckIns on top of QMObject, which the constructors feed from
 * nothing, a cursor, a cursor position, an id string or an SQLite row id. getTableName and
 * getPrimaryKey tell the base class which table and key column it maps. The getters read columns
 * by name.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * The signed-in attendee's check-in to one session, with the attendee's notes on it: a row of the
 * MySessionCheckIns table.
 */
public class QMMySessionCheckIn extends QMObject {

    /**
     * The DAO's queries and the update in saveNotes all use this constant, so the table name is
     * defined in one place.
     */
    public static final String TABLE_NAME = "MySessionCheckIns";

    public QMMySessionCheckIn(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMMySessionCheckIn(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMMySessionCheckIn(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMMySessionCheckIn(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMMySessionCheckIn(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // Must be the same column that MySessionCheckInDAOImpl.saveNotes names in its where
        // clause.
        return "mySessionCheckInId";
    }

    public String getMySessionCheckInId() {
        return getString("mySessionCheckInId");
    }

    /**
     * The notes screen reads this to prefill its editor.
     */
    public String getNotes() {
        return getString("notes");
    }
}
