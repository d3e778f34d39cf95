package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to quick meetings (table Meetings) and their invitees (table AttendeeMeetingsLinks).
 */
public abstract class MeetingDAO extends QMBaseDAO<QMMeeting> {

    public MeetingDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The type under which meetings are kept in other tables, e.g. MySchedules.
     */
    public abstract String getObjectTypeName();

    /**
     * The meetings that the attendee organizes or is invited to, in time order.
     */
    public abstract Cursor getMeetingsForAttendee(String attendeeId);

    /**
     * The invitees of a meeting.
     */
    public abstract Cursor getAttendeeMeetingsLinks(String meetingId);

    public abstract QMAttendeeMeetingsLink initAttendeeMeetingsLink(Cursor cursor, int position);

    /**
     * Replaces the meetings and invitees with those from the server ("meetings" and "invitees");
     * returns how many meetings were stored.
     */
    public abstract int replaceMeetings(JSONObject data) throws JSONException;
}
