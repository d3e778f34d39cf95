/*
 * Active-record wrapper for one row of Meetings. The constructors pass the context and database
 * manager, plus a source (cursor, cursor position, string id or SQLite id), to QMObject. The
 * getters read named columns as strings, so dates and times come back in the text form in which
 * they were stored, and the list adapter and detail screen show them as is. The class also owns
 * the status codes used by invitee links and maps them to label keys.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;

/**
 * A quick meeting (table Meetings): an attendee's invitation of others to meet.
 */
public class QMMeeting extends QMObject {

    public static final String TABLE_NAME = "Meetings";

    /**
     * Values of an invitee's status in AttendeeMeetingsLinks.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_DECLINED = 2;

    public QMMeeting(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMMeeting(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMMeeting(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMMeeting(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMMeeting(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // meetingId is both this table's primary key and the value that AttendeeMeetingsLinks rows
        // hold in their own meetingId column.
        return "meetingId";
    }

    public String getMeetingId() {
        return getString("meetingId");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getLocation() {
        return getString("location");
    }

    public String getEventDate() {
        return getString("eventDate");
    }

    public String getStartTime() {
        return getString("startTime");
    }

    public String getEndTime() {
        return getString("endTime");
    }

    /**
     * The text key of an invitee's response status; an unknown status reads as pending.
     */
    public L MeetingResponseKey(int status) {
        // Example: status 1 gives LABEL_ACCEPTED and 2 gives LABEL_DECLINED, while 0 or any other
        // value, such as 7, falls to the default LABEL_PENDING.
        switch (status) {
            case STATUS_ACCEPTED:
                return L.LABEL_ACCEPTED;
            case STATUS_DECLINED:
                return L.LABEL_DECLINED;
            default:
                return L.LABEL_PENDING;
        }
    }
}
