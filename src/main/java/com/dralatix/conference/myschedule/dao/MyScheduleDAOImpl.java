/*
 * Reads and writes the MySchedules table of ConferenceDB, wrapping its rows in QMMySchedule. Reads
 * keep only rows whose qmActive is 1. Writes replace an attendee's whole schedule, replace one
 * entry, or delete one entry, always from server data. Each write that completes notifies that
 * MySchedules changed, so observers reload. Sessions and meetings are told apart by the two object
 * type names given to the constructor.
 */
package com.dralatix.conference.myschedule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MySchedules over ConferenceDB. The schedule holds sessions and meetings, told apart by the object
 * type names of their DAOs.
 */
public class MyScheduleDAOImpl extends MyScheduleDAO {

    /**
     * Every query and write in this class targets this database.
     */
    private static final String DB_NAME = "ConferenceDB";

    /**
     * Compared with each entry's objectType; the events listing also filters on it.
     */
    private final String mEventObjectType;
    private final String mMeetingObjectType;

    public MyScheduleDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager,
                             QMQuickEvent qmQuickEvent, String eventObjectType, String meetingObjectType) {
        super(qmContext, localeAccessor, dbManager);
        mEventObjectType = eventObjectType;
        mMeetingObjectType = meetingObjectType;
    }

    @Override
    public QMMySchedule init() {
        return new QMMySchedule(getDbContext(), getDBManager());
    }

    @Override
    public QMMySchedule init(Cursor cursor) {
        return new QMMySchedule(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySchedule init(Cursor cursor, int position) {
        return new QMMySchedule(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMySchedule init(String qmId) {
        return new QMMySchedule(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMMySchedule init(long sqliteId) {
        return new QMMySchedule(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public QMMySchedule init(String objectId, String attendeeId) {
        // Matches one object for one attendee among active rows only.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMySchedule.TABLE_NAME)
                .setWhereClause("objectId", objectId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        try {
            // Only the first match is used, with an empty entry when there is none; the finally
            // block closes the cursor on both paths.
            return cursor.moveToFirst() ? init(cursor) : init();
        } finally {
            cursor.close();
        }
    }

    @Override
    public Cursor getListingData() {
        // Not narrowed to an attendee: every active entry in the table is returned.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMySchedule.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getEventsListingData(String attendeeId) {
        // Joins MySchedules.objectId to Events.eventId, keeping the attendee's active session
        // entries whose event is also active, ordered by eventDate then startTime; meeting entries
        // drop out through the objectType filter.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom("Events")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMySchedule.TABLE_NAME, "objectId", "Events", "eventId")
                .setWhereClause(QMMySchedule.TABLE_NAME, "attendeeId", attendeeId)
                .setWhereClause(QMMySchedule.TABLE_NAME, "objectType", mEventObjectType)
                .setWhereClause(QMMySchedule.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Events", "qmActive", "1")
                .setOrderBy("eventDate", "startTime")
                .execute();
    }

    @Override
    public int replaceMySchedule(String attendeeId, JSONArray entries) throws JSONException {
        // The delete and all inserts share one transaction. If getJSONObject throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows stay
        // and the exception propagates before the notify.
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        int stored = 0;
        db.beginTransaction();
        try {
            // Clears every row of this attendee, active or not, before refilling.
            db.delete(QMMySchedule.TABLE_NAME, "attendeeId = ?", new String[]{attendeeId});
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // optString yields "" for a missing type, so such an entry is skipped rather than
                // throwing. Example: three entries typed session, meeting and something else give
                // stored = 2.
                String objectType = entry.optString("objectType");
                // Only sessions and meetings belong in the schedule.
                if (objectType.equals(mEventObjectType) || objectType.equals(mMeetingObjectType)) {
                    db.insert(QMMySchedule.TABLE_NAME, null, toValues(entry));
                    stored++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after the transaction ended without an exception.
        getDBManager().notifyTableChanged(getDbContext(), QMMySchedule.TABLE_NAME);
        return stored;
    }

    @Override
    public void addMySchedule(JSONObject entry) throws JSONException {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        // Removing any row for the same object and attendee first means re-adding replaces the
        // entry instead of duplicating it; a missing objectId or attendeeId throws before anything
        // is written.
        db.delete(QMMySchedule.TABLE_NAME, "objectId = ? AND attendeeId = ?",
                new String[]{entry.getString("objectId"), entry.getString("attendeeId")});
        db.insert(QMMySchedule.TABLE_NAME, null, toValues(entry));
        getDBManager().notifyTableChanged(getDbContext(), QMMySchedule.TABLE_NAME);
    }

    @Override
    public void deleteMySchedule(QMMySchedule mySchedule) {
        // Deletes by entry id alone, whatever the row's attendee or qmActive.
        getDBManager().getDatabase(getDbContext(), DB_NAME)
                .delete(QMMySchedule.TABLE_NAME, "myScheduleId = ?", new String[]{mySchedule.getMyScheduleId()});
        getDBManager().notifyTableChanged(getDbContext(), QMMySchedule.TABLE_NAME);
    }

    private ContentValues toValues(JSONObject entry) throws JSONException {
        ContentValues values = new ContentValues();
        // getString makes myScheduleId, attendeeId, objectId and objectType required; a missing
        // one throws JSONException.
        values.put("myScheduleId", entry.getString("myScheduleId"));
        values.put("attendeeId", entry.getString("attendeeId"));
        values.put("objectId", entry.getString("objectId"));
        values.put("objectType", entry.getString("objectType"));
        // An entry without userAdded is stored as added by the attendee (1), and every stored row
        // is active.
        values.put("userAdded", entry.optInt("userAdded", 1));
        values.put("qmActive", 1);
        return values;
    }
}
