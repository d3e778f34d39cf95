/*
 * Makes QMAttendee objects for each kind of source (new, cursor row, cursor and position, attendee
 * id, SQLite id), all tied to this DAO's database context and manager. The two cursor queries
 * return only rows with qmActive = 1. Both sort case-insensitively by last name, then by first
 * name, so a full listing and an id subset come back in the same order. saveAttendee writes a
 * single row, and only then announces the table change through the database manager.
 */
package com.dralatix.conference.attendees.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.List;

/**
 * Attendee DAO over the Attendees table in ConferenceDB; lists are the active rows ordered by last
 * and first name.
 */
public class AttendeeDAO extends QMBaseDAO<QMAttendee> {

    public AttendeeDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMAttendee init() {
        return new QMAttendee(getDbContext(), getDBManager());
    }

    @Override
    public QMAttendee init(Cursor cursor) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAttendee init(Cursor cursor, int position) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAttendee init(String attendeeId) {
        return new QMAttendee(getDbContext(), getDBManager(), attendeeId);
    }

    @Override
    public QMAttendee init(long sqliteId) {
        return new QMAttendee(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // Built with the shared query builder against the ConferenceDB database; the where clause
        // keeps only rows with qmActive = 1.
        return createQuery(getDbContext(), "ConferenceDB")
                .setFrom(QMAttendee.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMDatabaseQuery.noCase(QMAttendee.LAST_NAME), QMDatabaseQuery.noCase(QMAttendee.FIRST_NAME))
                .execute();
    }

    /**
     * The active attendees whose ids are in the list, each id as a ? parameter.
     */
    public Cursor getAttendeesInListOfIds(List<String> attendeeIds) {
        // Adds one placeholder for each id, with commas only between them; for three ids this
        // gives "?,?,?". An empty list leaves the IN parentheses empty, and a null list throws at
        // size().
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < attendeeIds.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // Written as raw SQL so the IN list can hold any number of parameters; its filter and sort
        // order match getListingData.
        String sql = "SELECT * FROM " + QMAttendee.TABLE_NAME + " WHERE qmActive = 1 AND "
                + QMAttendee.ATTENDEE_ID + " IN (" + placeholders + ") ORDER BY "
                + QMDatabaseQuery.noCase(QMAttendee.LAST_NAME) + ", " + QMDatabaseQuery.noCase(QMAttendee.FIRST_NAME);
        // The ids are bound to the placeholders in list order, and toArray gives exactly one
        // String for each "?".
        return getDBManager().getDatabase(getDbContext(), "ConferenceDB")
                .rawQuery(sql, attendeeIds.toArray(new String[0]));
    }

    /**
     * Keeps the attendee's row as the server sent it, replacing one with the same id.
     */
    public void saveAttendee(String attendeeId, String firstName, String lastName, String email) {
        // Only the id, both names, the email and the active flag are put. With CONFLICT_REPLACE, a
        // conflicting row is deleted and this one is inserted whole, so company and smallImageUrl
        // do not carry over from the old row.
        ContentValues values = new ContentValues();
        values.put(QMAttendee.ATTENDEE_ID, attendeeId);
        values.put(QMAttendee.FIRST_NAME, firstName);
        values.put(QMAttendee.LAST_NAME, lastName);
        values.put(QMAttendee.EMAIL, email);
        // The row is marked active; without this, neither listing query would return it.
        values.put("qmActive", 1);
        getDBManager().getDatabase(getDbContext(), "ConferenceDB")
                .insertWithOnConflict(QMAttendee.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The change is announced only after the insert has returned.
        getDBManager().notifyTableChanged(getDbContext(), QMAttendee.TABLE_NAME);
    }
}
