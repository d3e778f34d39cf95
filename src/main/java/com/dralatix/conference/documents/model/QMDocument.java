package com.dralatix.conference.documents.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A document (a PDF on the server), a row of Documents.
 */
public class QMDocument extends QMObject {

    public QMDocument(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMDocument(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    @Override
    public String getTableName() {
        return "Documents";
    }

    @Override
    public String getPrimaryKey() {
        return "documentId";
    }

    public String getDocumentId() {
        return getString("documentId");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * The document's address, relative to the server's base url.
     */
    public String getUrl() {
        return getString("url");
    }

    /**
     * Whether the attendee may send the document on by email.
     */
    public boolean getShareable() {
        return getInt("shareable") == 1;
    }
}
