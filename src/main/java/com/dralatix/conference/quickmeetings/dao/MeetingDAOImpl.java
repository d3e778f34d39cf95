/*
 * Implements the meeting DAO over the ConferenceDB database. The init overloads wrap the context
 * and database manager together with a cursor row, an id or nothing into QMMeeting objects, and
 * the read queries return cursors over rows with qmActive = 1. replaceMeetings is the write path:
 * inside one transaction it empties both the Meetings and AttendeeMeetingsLinks tables and refills
 * them from JSON arrays, then sends a change notification for each table so list screens reload.
 * Those notifications go out after the transaction ends, and only if no exception escaped it.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Meetings and their invitees over ConferenceDB.
 */
public class MeetingDAOImpl extends MeetingDAO {

    private static final String DB_NAME = "ConferenceDB";
    /**
     * Returned by getObjectTypeName as the type under which meetings appear in other tables.
     */
    private static final String OBJECT_TYPE_NAME = "Meetings";

    public MeetingDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMMeeting init() {
        return new QMMeeting(getDbContext(), getDBManager());
    }

    @Override
    public QMMeeting init(Cursor cursor) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMeeting init(Cursor cursor, int position) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMeeting init(String qmId) {
        return new QMMeeting(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMMeeting init(long sqliteId) {
        return new QMMeeting(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    @Override
    public Cursor getListingData() {
        // Active meetings for everyone, ordered by eventDate and then by startTime.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMeeting.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("eventDate", "startTime")
                .execute();
    }

    @Override
    public Cursor getMeetingsForAttendee(String attendeeId) {
        // A meeting matches if the attendee organizes it or holds an active invitee link to it;
        // the id is bound once for each placeholder, and the IN subquery cannot repeat a meeting
        // row, even when the attendee is both organizer and invitee.
        return getDBManager().getDatabase(getDbContext(), DB_NAME).rawQuery(
                "SELECT * FROM Meetings WHERE qmActive = 1 AND (organizerId = ? OR meetingId IN"
                        + " (SELECT meetingId FROM AttendeeMeetingsLinks WHERE attendeeId = ? AND qmActive = 1))"
                        + " ORDER BY eventDate, startTime",
                new String[]{attendeeId, attendeeId});
    }

    @Override
    public Cursor getAttendeeMeetingsLinks(String meetingId) {
        // Invitee links of one meeting, filtered on both meetingId and qmActive = 1.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom(QMAttendeeMeetingsLink.TABLE_NAME)
                .setWhereClause("meetingId", meetingId)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMAttendeeMeetingsLink initAttendeeMeetingsLink(Cursor cursor, int position) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public int replaceMeetings(JSONObject data) throws JSONException {
        // Both arrays are read before any write, so a missing "meetings" or "invitees" key throws
        // JSONException while the tables are still untouched.
        JSONArray meetings = data.getJSONArray("meetings");
        JSONArray invitees = data.getJSONArray("invitees");
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        db.beginTransaction();
        try {
            // A null where clause deletes every row, so afterwards the tables hold exactly what
            // the response listed.
            db.delete(QMMeeting.TABLE_NAME, null, null);
            db.delete(QMAttendeeMeetingsLink.TABLE_NAME, null, null);
            insertAll(db, QMMeeting.TABLE_NAME, meetings);
            insertAll(db, QMAttendeeMeetingsLink.TABLE_NAME, invitees);
            // Without this mark, endTransaction rolls back; an exception from insertAll skips it,
            // so the earlier rows remain.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getDBManager().notifyTableChanged(getDbContext(), QMMeeting.TABLE_NAME);
        getDBManager().notifyTableChanged(getDbContext(), QMAttendeeMeetingsLink.TABLE_NAME);
        // Counts the meetings sent by the server, for example 3 for a three-element "meetings"
        // array.
        return meetings.length();
    }

    /**
     * Each row's keys name its columns.
     */
    private void insertAll(SQLiteDatabase db, String table, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is put as text through getString, so a JSON number 2 becomes "2";
                // SQLite column affinity then decides how it is stored.
                values.put(key, row.getString(key));
            }
            db.insert(table, null, values);
        }
    }
}
