package com.dralatix.conference.mynotes.dao;

import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to the attendees' notes (table MyNotes).
 */
public abstract class MyNoteDAO extends QMBaseDAO<QMMyNote> {

    public MyNoteDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The attendee's notes of one type, newest first.
     */
    public abstract Cursor getListingDataForAttendee(String attendeeId, QMMyNotesComponent.NoteType type);

    /**
     * The attendee's notes on one session or exhibitor, newest first.
     */
    public abstract Cursor getListingDataForAttendeeAndObject(String attendeeId, String objectId, QMMyNotesComponent.NoteType type);

    /**
     * Replaces the attendee's notes with those from the server; returns how many were stored.
     */
    public abstract int replaceNotes(String attendeeId, JSONArray notes) throws JSONException;

    /**
     * Stores a note as the server returned it, in place of any note with its id.
     */
    public abstract void saveNote(JSONObject note) throws JSONException;

    public abstract void deleteNote(QMMyNote note);
}
