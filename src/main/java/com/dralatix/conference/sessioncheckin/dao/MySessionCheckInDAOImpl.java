/*
 * Reads and writes attendees' session check-ins in the MySessionCheckIns table of ConferenceDB.
 * The init overloads wrap nothing, a cursor, a cursor position or an id in a QMMySessionCheckIn,
 * and the eventId and attendeeId lookup falls back to an object without values. getCheckedInEvents
 * joins Events to one attendee's check-ins. saveNotes writes only the notes column by primary key,
 * then invalidates the passed object and notifies the table's listeners.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Session check-ins over the MySessionCheckIns table of ConferenceDB.
 */
public class MySessionCheckInDAOImpl extends MySessionCheckInDAO {

    private static final String DB_NAME = "ConferenceDB";

    public MySessionCheckInDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMMySessionCheckIn init() {
        return new QMMySessionCheckIn(getDbContext(), getDBManager());
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor, int position) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMySessionCheckIn init(String qmId) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMMySessionCheckIn init(long sqliteId) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public QMMySessionCheckIn init(String eventId, String attendeeId) {
        // Only rows with qmActive = 1 match, so a deactivated check-in gives the same empty object
        // as a missing one.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMySessionCheckIn.TABLE_NAME)
                .setWhereClause("eventId", eventId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        try {
            // If several rows match, only the first is used; no rows gives init(), an object
            // without values.
            return cursor.moveToFirst() ? init(cursor) : init();
        } finally {
            // The finally closes the cursor on both branches, and also if init throws.
            cursor.close();
        }
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMySessionCheckIn.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getCheckedInEvents(String attendeeId) {
        // The inner join on eventId keeps only events the attendee has a check-in for, and both
        // the check-in and the event must be active. Rows are ordered by date, then start and end
        // time, then sortOrder for ties. The caller must close the returned cursor.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom("Events")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMySessionCheckIn.TABLE_NAME, "eventId")
                .setWhereClause(QMMySessionCheckIn.TABLE_NAME, "attendeeId", attendeeId)
                .setWhereClause(QMMySessionCheckIn.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Events", "qmActive", "1")
                .setOrderBy("eventDate", "startTime", "endTime", "sortOrder")
                .execute();
    }

    @Override
    public void saveNotes(QMMySessionCheckIn checkIn, String notes) {
        ContentValues values = new ContentValues();
        values.put("notes", notes);
        // Only the notes column of the row whose mySessionCheckInId equals the check-in's id
        // changes; the other columns stay as stored.
        getDBManager().getDatabase(getDbContext(), DB_NAME).update(QMMySessionCheckIn.TABLE_NAME, values,
                "mySessionCheckInId = ?", new String[]{checkIn.getMySessionCheckInId()});
        // The invalidate call and then the table notification come after the write, so listeners
        // are told only once the row holds the new notes.
        checkIn.invalidate();
        getDBManager().notifyTableChanged(getDbContext(), QMMySessionCheckIn.TABLE_NAME);
    }
}
