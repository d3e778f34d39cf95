package com.dralatix.conference.mynotes.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * An attendee's note (table MyNotes) on a session or an exhibitor: the noted object's id and type,
 * its title when the note was written, and the text.
 */
public class QMMyNote extends QMObject {

    public static final String TABLE_NAME = "MyNotes";

    public QMMyNote(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMMyNote(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMMyNote(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMMyNote(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMMyNote(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return "myNoteId";
    }

    public String getMyNoteId() {
        return getString("myNoteId");
    }

    /**
     * The id of the noted session or exhibitor.
     */
    public String getNotedObjectId() {
        return getString("objectId");
    }

    /**
     * The value of the note's QMMyNotesComponent.NoteType.
     */
    public String getObjectType() {
        return getString("objectType");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getText() {
        return getString("text");
    }

    public long getLastModified() {
        return getLong("lastModified");
    }
}
