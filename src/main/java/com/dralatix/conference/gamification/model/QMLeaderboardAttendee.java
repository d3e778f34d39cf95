/*
 * Wraps one GameLeaderboard row. It is keyed by attendeeId, the one key per attendee in that
 * table. The DAO builds these in rank order after the network helper stores the server's list.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One attendee's place in the game, a row of GameLeaderboard as the server last ranked it.
 */
public class QMLeaderboardAttendee extends QMObject {

    public QMLeaderboardAttendee(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    @Override
    public String getTableName() {
        return "GameLeaderboard";
    }

    @Override
    public String getPrimaryKey() {
        return "attendeeId";
    }

    public String getAttendeeId() {
        return getString("attendeeId");
    }

    public String getRank() {
        // The column is stored as an integer but read here as text.
        return getString("rank");
    }

    public String getTotalGameScore() {
        return getString("totalGameScore");
    }

    public String getFullName() {
        // Joins the two names with one space.
        return getString("firstName") + " " + getString("lastName");
    }
}
