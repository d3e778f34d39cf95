package com.dralatix.conference.events.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Access to the sessions (table Events): the full list, one track's list, the search and the
 * "on now" check.
 */
public abstract class EventDAO extends QMBaseDAO<QMEvent> {

    public EventDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The active sessions of one track, in the order of getListingData.
     */
    public abstract Cursor getEventTrackEvents(String trackId);

    /**
     * The active sessions that the speaker speaks in, in the order of getListingData.
     */
    public abstract Cursor getSpeakerEvents(String speakerId);

    /**
     * The sessions, of one track when trackId is not empty, whose title, description or location
     * contains the constraint.
     */
    public abstract Cursor getUniversalEventsListFilter(String searchConstraint, String trackId);

    /**
     * True from minutesBeforeStart minutes before the session starts until it ends.
     */
    public abstract boolean isEventOnNow(String eventId, int minutesBeforeStart);

    /**
     * The object type that schedule entries, notes and likes of a session carry.
     */
    public abstract String getObjectTypeName();
}
