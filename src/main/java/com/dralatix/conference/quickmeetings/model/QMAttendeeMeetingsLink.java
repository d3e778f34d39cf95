/*
 * Active-record wrapper for one row of AttendeeMeetingsLinks, which ties an attendee to a meeting
 * and holds their status and response. The constructors hand the source straight to QMObject: a
 * cursor, a cursor position, a string id, a SQLite id or nothing. The getters then read columns by
 * name from that row.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One invitee of a meeting (table AttendeeMeetingsLinks) with their response status and message.
 */
public class QMAttendeeMeetingsLink extends QMObject {

    public static final String TABLE_NAME = "AttendeeMeetingsLinks";

    public QMAttendeeMeetingsLink(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMAttendeeMeetingsLink(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMAttendeeMeetingsLink(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMAttendeeMeetingsLink(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMAttendeeMeetingsLink(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // Column named as this record's primary key.
        return "attendeeMeetingsLinkId";
    }

    public String getAttendeeId() {
        return getString("attendeeId");
    }

    /**
     * One of QMMeeting's STATUS_ values.
     */
    public int getStatus() {
        // Compare the result with QMMeeting's STATUS_ constants; QMMeeting.MeetingResponseKey maps
        // it to a label and reads any unknown value as pending.
        return getInt("status");
    }

    public String getResponse() {
        // Text of the response column, kept apart from the numeric status.
        return getString("response");
    }
}
