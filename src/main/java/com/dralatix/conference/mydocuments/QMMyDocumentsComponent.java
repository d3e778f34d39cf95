package com.dralatix.conference.mydocuments;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "My Documents": the documents an attendee keeps (table MyDocuments), such as
 * those they annotated.
 */
public class QMMyDocumentsComponent extends QMComponentBase {

    private static final String TABLE = "MyDocuments";

    public QMMyDocumentsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "My Documents";
    }

    /**
     * True when the event offers My Documents.
     */
    public boolean isAvailable() {
        return isConfigured();
    }

    /**
     * Adds the document to the attendee's documents; the callback, when given, is told once it is
     * kept.
     */
    public void addToMyDocuments(QMCallback<Boolean> callback, QMDocument document, String attendeeId) {
        SQLiteDatabase db = getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), "ConferenceDB");
        ContentValues row = new ContentValues();
        row.put("documentId", document.getDocumentId());
        row.put("attendeeId", attendeeId);
        db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        getDatabaseManager().notifyTableChanged(getQMQuickEvent().getQMContext(), TABLE);
        if (callback != null) {
            callback.done(true, null);
        }
    }
}
