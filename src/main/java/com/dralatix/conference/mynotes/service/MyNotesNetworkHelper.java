/*
 * Fetches, saves and deletes the signed-in attendee's notes on the server and mirrors each answer
 * into the MyNotes table through MyNoteDAO before calling back. Each method builds a request with
 * body(), whose first params are the app id and attendee id, and sends it with call(), which turns
 * the JSON answer into onData or any error into onFailure. A local write happens only after the
 * server has answered, so the table never runs ahead of the server. Callbacks are optional and run
 * on the thread that handles the network answer.
 */
package com.dralatix.conference.mynotes.service;

import com.dralatix.conference.myschedule.service.ScheduleRPCHelper;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONObject;

/**
 * Keeps the attendee's notes on the server (RPCs getMyNotes, saveMyNote, deleteMyNote) and the
 * MyNotes table in step with it.
 */
public class MyNotesNetworkHelper extends ScheduleRPCHelper {

    private final MyNoteDAO mMyNoteDAO;

    public MyNotesNetworkHelper(QMQuickEvent quickEvent, MyNoteDAO myNoteDAO) {
        super(quickEvent);
        mMyNoteDAO = myNoteDAO;
    }

    /**
     * The callback gets how many notes were stored.
     */
    public void getMyNotes(final QMCallback<Integer> callback) {
        // Read once, when the request starts, so replaceNotes clears and refills the rows of the
        // attendee whose id body() sends.
        final String attendeeId = mUserManager.getUserAttendeeId();
        // false means a request that fails is not queued for a later replay; no callback key is
        // needed.
        call(body("getMyNotes"), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // A missing or non-array "data" throws JSONException, which call() catches and
                // routes to onFailure, so the callback then gets (null, e) and the table is left
                // as the DAO leaves it.
                int stored = mMyNoteDAO.replaceNotes(attendeeId, response.getJSONArray("data"));
                if (callback != null) {
                    callback.done(stored, null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Saves a new note (myNoteId null) or changes one; the callback gets the stored note's id.
     */
    public void saveMyNote(String myNoteId, String objectId, String objectType, String title, String text, final QMCallback<String> callback) {
        // Params after the app id and attendee id are, in order: note id (null for a new note),
        // noted object id, its type, its title and the text.
        call(body("saveMyNote").add(myNoteId).add(objectId).add(objectType).add(title).add(text), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // The server's copy of the note is stored, so a new note's caller gets back the id
                // it was stored under.
                JSONObject note = response.getJSONObject("data");
                mMyNoteDAO.saveNote(note);
                if (callback != null) {
                    callback.done(note.getString("myNoteId"), null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(null, e);
                }
            }
        });
    }

    public void deleteMyNote(final QMMyNote note, final QMCallback<Boolean> callback) {
        // Only the note id is sent; the local row is removed only once the server has confirmed,
        // and on failure it stays and the callback gets false.
        call(body("deleteMyNote").add(note.getMyNoteId()), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) {
                mMyNoteDAO.deleteNote(note);
                if (callback != null) {
                    callback.done(true, null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(false, e);
                }
            }
        });
    }
}
