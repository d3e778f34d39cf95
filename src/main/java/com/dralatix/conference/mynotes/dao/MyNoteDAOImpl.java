/*
 * Stores notes in the MyNotes table of ConferenceDB and reads them back as QMMyNote objects. Every
 * listing starts from one base query that keeps only active notes, newest lastModified first, and
 * narrows it with extra where clauses. Writes take note JSON from the server, convert it with
 * toValues and notify the table's listeners afterwards so open lists reload.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notes over ConferenceDB.
 */
public class MyNoteDAOImpl extends MyNoteDAO {

    private static final String DB_NAME = "ConferenceDB";

    public MyNoteDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The init overloads build a note empty, from a cursor's current row, from a cursor at a
     * position, by server id or by SQLite row id.
     */
    @Override
    public QMMyNote init() {
        return new QMMyNote(getDbContext(), getDBManager());
    }

    @Override
    public QMMyNote init(Cursor cursor) {
        return new QMMyNote(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyNote init(Cursor cursor, int position) {
        return new QMMyNote(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMyNote init(String qmId) {
        return new QMMyNote(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMMyNote init(long sqliteId) {
        return new QMMyNote(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // No attendee filter: every active note in the table, newest first.
        return query().execute();
    }

    @Override
    public Cursor getListingDataForAttendee(String attendeeId, QMMyNotesComponent.NoteType type) {
        // Narrows the base query to one attendee and one type, e.g. EXHIBITOR_TYPE matches
        // objectType "Exhibitors".
        return query()
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectType", type.getValue())
                .execute();
    }

    @Override
    public Cursor getListingDataForAttendeeAndObject(String attendeeId, String objectId, QMMyNotesComponent.NoteType type) {
        return query()
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectId", objectId)
                .setWhereClause("objectType", type.getValue())
                .execute();
    }

    private QMDatabaseQuery query() {
        // The base of every listing here; rows written by toValues get qmActive 1, so they all
        // match.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom(QMMyNote.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderByExact(new String[]{"lastModified DESC"});
    }

    @Override
    public int replaceNotes(String attendeeId, JSONArray notes) throws JSONException {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        db.beginTransaction();
        try {
            // Deletes all of this attendee's notes, of every type, before inserting; if any note
            // lacks a required field, toValues throws, the transaction is not marked successful
            // and endTransaction rolls the delete back.
            db.delete(QMMyNote.TABLE_NAME, "attendeeId = ?", new String[]{attendeeId});
            for (int i = 0; i < notes.length(); i++) {
                // Each row keeps the attendeeId carried in its own JSON, not the parameter used
                // for the delete.
                db.insert(QMMyNote.TABLE_NAME, null, toValues(notes.getJSONObject(i)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getDBManager().notifyTableChanged(getDbContext(), QMMyNote.TABLE_NAME);
        // The array's length is returned; four notes report 4, an empty array reports 0 after
        // clearing the attendee's notes.
        return notes.length();
    }

    @Override
    public void saveNote(JSONObject note) throws JSONException {
        // replace inserts the row, first removing any existing row that conflicts with it on a
        // unique constraint.
        getDBManager().getDatabase(getDbContext(), DB_NAME)
                .replace(QMMyNote.TABLE_NAME, null, toValues(note));
        getDBManager().notifyTableChanged(getDbContext(), QMMyNote.TABLE_NAME);
    }

    @Override
    public void deleteNote(QMMyNote note) {
        // Removes by server id only, whatever the note's attendee or type.
        getDBManager().getDatabase(getDbContext(), DB_NAME)
                .delete(QMMyNote.TABLE_NAME, "myNoteId = ?", new String[]{note.getMyNoteId()});
        getDBManager().notifyTableChanged(getDbContext(), QMMyNote.TABLE_NAME);
    }

    private ContentValues toValues(JSONObject note) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("myNoteId", note.getString("myNoteId"));
        values.put("attendeeId", note.getString("attendeeId"));
        values.put("objectId", note.getString("objectId"));
        values.put("objectType", note.getString("objectType"));
        // The title is optional: optString gives an empty string when it is missing, while the
        // other fields use getString or getLong and throw JSONException when absent.
        values.put("title", note.optString("title"));
        values.put("text", note.getString("text"));
        values.put("lastModified", note.getLong("lastModified"));
        // Marks the row active so the base query finds it.
        values.put("qmActive", 1);
        return values;
    }
}
