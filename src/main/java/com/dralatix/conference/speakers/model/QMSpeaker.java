/*
 * Models one row of the Speakers table on top of QMObject. getTableName and getPrimaryKey bind it
 * to that table and its speakerId key. Each getter reads one column by name through getString.
 * SpeakerDetailViewFragmentHelper reads the speaker's id and biography from it.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One speaker, a row of the Speakers table.
 */
public class QMSpeaker extends QMObject {

    public QMSpeaker(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMSpeaker(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMSpeaker(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMSpeaker(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMSpeaker(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return "Speakers";
    }

    @Override
    public String getPrimaryKey() {
        // The speaker details screen uses speakerId both for the social widget and to look up the
        // speaker's sessions.
        return "speakerId";
    }

    public String getSpeakerId() {
        // This is the value passed to getSpeakerEvents and to createSocialWidget.
        return getString("speakerId");
    }

    public String getFirstName() {
        return getString("firstName");
    }

    public String getLastName() {
        return getString("lastName");
    }

    /**
     * The speaker's job title.
     */
    public String getTitle() {
        return getString("title");
    }

    public String getCompany() {
        return getString("company");
    }

    public String getBiography() {
        // The details screen shows this text under an About title only when it is neither null nor
        // empty.
        return getString("biography");
    }

    public String getSmallImageUrl() {
        // Returns the stored URL string as it is, without loading the image.
        return getString("smallImageUrl");
    }
}
