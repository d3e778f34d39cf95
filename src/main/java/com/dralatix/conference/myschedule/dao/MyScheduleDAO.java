package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to the attendees' schedule entries (table MySchedules).
 */
public abstract class MyScheduleDAO extends QMBaseDAO<QMMySchedule> {

    public MyScheduleDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The attendee's entry for a session or meeting id; an entry without values when there is none.
     */
    public abstract QMMySchedule init(String objectId, String attendeeId);

    /**
     * The Events rows of the sessions in the attendee's schedule, in time order.
     */
    public abstract Cursor getEventsListingData(String attendeeId);

    /**
     * Replaces the attendee's entries with those from the server; returns how many were stored.
     */
    public abstract int replaceMySchedule(String attendeeId, JSONArray entries) throws JSONException;

    public abstract void addMySchedule(JSONObject entry) throws JSONException;

    public abstract void deleteMySchedule(QMMySchedule mySchedule);
}
