package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Access to the attendees' session check-ins and their notes (table MySessionCheckIns).
 */
public abstract class MySessionCheckInDAO extends QMBaseDAO<QMMySessionCheckIn> {

    public MySessionCheckInDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The attendee's check-in to the session; one without values when there is none.
     */
    public abstract QMMySessionCheckIn init(String eventId, String attendeeId);

    /**
     * The Events rows of the sessions the attendee checked in to, in time order.
     */
    public abstract Cursor getCheckedInEvents(String attendeeId);

    public abstract void saveNotes(QMMySessionCheckIn checkIn, String notes);
}
