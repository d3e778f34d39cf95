/*
 * Wraps one row of GameActivities. The base object is built from an empty state, a cursor row or
 * an id, matching the DAO's init overloads. The base object loads by the table and key named here.
 * gameActivityId is both the key and the id that code and quiz submissions send to the server.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One way to score in the game (a code to check, a quiz, ...), a row of GameActivities.
 */
public class QMGameActivity extends QMObject {

    public QMGameActivity(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMGameActivity(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    /**
     * Takes the row at the given cursor position, as used by the DAO's first-match lookup.
     */
    public QMGameActivity(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMGameActivity(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMGameActivity(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return "GameActivities";
    }

    @Override
    public String getPrimaryKey() {
        return "gameActivityId";
    }

    public String getGameActivityId() {
        // May be null for an activity built with no row, since nothing is loaded.
        return getString("gameActivityId");
    }
}
