package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One session of the event, a row of the Events table. eventDate reads like "2016-05-10",
 * startTime and endTime like "09:00" or "14:30" (so that they sort as text).
 */
public class QMEvent extends QMObject {

    public static final String TABLE_NAME = "Events";

    public QMEvent(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMEvent(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMEvent(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMEvent(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMEvent(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return "eventId";
    }

    public String getEventId() {
        return getString("eventId");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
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

    public String getLocation() {
        return getString("location");
    }

    public String getVenueId() {
        return getString("venueId");
    }

    /**
     * 1 for a session shown only to the attendees it is given to; they cannot remove it from
     * their schedule.
     */
    public int getLimitedVisibility() {
        return getInt("limitedVisibility");
    }
}
