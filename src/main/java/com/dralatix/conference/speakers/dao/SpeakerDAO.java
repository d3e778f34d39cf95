package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Access to the speakers (table Speakers) and to the speakers of a session (EventSpeakerLinks).
 */
public abstract class SpeakerDAO extends QMBaseDAO<QMSpeaker> {

    public SpeakerDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    public abstract Cursor getSpeakersByEventId(String eventId);

    /**
     * One speaker per row of the cursor.
     */
    public abstract ArrayList<QMSpeaker> getSpeakers(Cursor speakersToFillCursor);

    /**
     * The speakers whose names, company or additional fields contain the constraint.
     */
    public abstract Cursor getUniversalSpeakersListFilter(String searchConstraint);
}
