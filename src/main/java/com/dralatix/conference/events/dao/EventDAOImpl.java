/*
 * Builds session queries over the Events table by chaining three helpers: forTrack joins the track
 * links, visible keeps active sessions the current user may see, and order sorts by date, times,
 * sortOrder and title. Each listing method applies these to a fresh query and executes it, so the
 * listing, track, speaker and search results share one visibility rule and one order. isEventOnNow
 * instead loads a single session and compares its parsed start and end with the clock.
 */
package com.dralatix.conference.events.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Sessions over the Events table of ConferenceDB, in day and time order. A session of limited
 * visibility is listed only to the signed-in attendee who has it in My Schedule.
 */
public class EventDAOImpl extends EventDAO {

    private static final String DB_NAME = "ConferenceDB";
    /**
     * Also bound as the objectType in the MySchedules subquery, so only schedule rows carrying
     * this value count.
     */
    private static final String OBJECT_TYPE_NAME = "Events";

    private final QMQuickEvent mQuickEvent;

    public EventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMQuickEvent qmQuickEvent) {
        super(qmContext, localeAccessor, dbManager);
        mQuickEvent = qmQuickEvent;
    }

    @Override
    public QMEvent init() {
        return new QMEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMEvent init(Cursor cursor) {
        return new QMEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMEvent init(Cursor cursor, int position) {
        return new QMEvent(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMEvent init(String qmId) {
        return new QMEvent(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMEvent init(long sqliteId) {
        return new QMEvent(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        return order(visible(createQuery(getDbContext(), DB_NAME).setFrom(QMEvent.TABLE_NAME))).execute();
    }

    @Override
    public Cursor getEventTrackEvents(String trackId) {
        return order(visible(forTrack(createQuery(getDbContext(), DB_NAME).setFrom(QMEvent.TABLE_NAME), trackId))).execute();
    }

    @Override
    public Cursor getSpeakerEvents(String speakerId) {
        // Joins on eventId and keeps only active links for the given speaker; visible then adds
        // the session filters on top.
        return order(visible(createQuery(getDbContext(), DB_NAME)
                .setFrom(QMEvent.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", "eventId")
                .setWhereClause("EventSpeakerLinks", "speakerId", speakerId)
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")))
                .execute();
    }

    @Override
    public Cursor getUniversalEventsListFilter(String searchConstraint, String trackId) {
        QMDatabaseQuery query = createQuery(getDbContext(), DB_NAME).setFrom(QMEvent.TABLE_NAME);
        // A null or empty trackId searches every track.
        if (!TextUtils.isEmpty(trackId)) {
            forTrack(query, trackId);
        }
        // The constraint is bound as a parameter, but a % or _ typed by the user still acts as a
        // LIKE wildcard; "ai" matches a title such as "Training".
        String pattern = "%" + searchConstraint + "%";
        query.setWhereOr(new String[]{
                QMDatabaseQuery.createParameter(QMEvent.TABLE_NAME, "title") + " LIKE ?",
                QMDatabaseQuery.createParameter(QMEvent.TABLE_NAME, "description") + " LIKE ?",
                QMDatabaseQuery.createParameter(QMEvent.TABLE_NAME, "location") + " LIKE ?"},
                pattern, pattern, pattern);
        return order(visible(query)).execute();
    }

    @Override
    public boolean isEventOnNow(String eventId, int minutesBeforeStart) {
        QMEvent event = init(eventId);
        try {
            if (!event.exists()) {
                return false;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US);
            // Date and time are joined as "2016-05-10 09:00" and parsed in the device's default
            // time zone; the long literal keeps the minute product from overflowing int. A 09:00
            // start with 15 minutes gives 08:45.
            long start = format.parse(event.getEventDate() + " " + event.getStartTime()).getTime() - minutesBeforeStart * 60000L;
            long end = format.parse(event.getEventDate() + " " + event.getEndTime()).getTime();
            long now = System.currentTimeMillis();
            // Start is inclusive and end exclusive, so at exactly the end time the session is no
            // longer on.
            return now >= start && now < end;
        } catch (ParseException e) {
            // A date or time that fails to parse counts as not on now.
            return false;
        } finally {
            // invalidate runs on every path, including the early return for a missing session.
            event.invalidate();
        }
    }

    @Override
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    private QMDatabaseQuery forTrack(QMDatabaseQuery query, String trackId) {
        return query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks", "eventId")
                .setWhereClause("EventTrackLinks", "trackId", trackId)
                .setWhereClause("EventTrackLinks", "qmActive", "1");
    }

    /**
     * Active sessions, without those of limited visibility that are not in the signed-in
     * attendee's schedule.
     */
    private QMDatabaseQuery visible(QMDatabaseQuery query) {
        query.setWhereClause(QMEvent.TABLE_NAME, "qmActive", "1");
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        // With no signed-in attendee, only sessions without limited visibility are kept.
        if (TextUtils.isEmpty(attendeeId)) {
            return query.setWhereClause(QMEvent.TABLE_NAME, "limitedVisibility", "0");
        }
        // Signed in, a limited session passes only if an active MySchedules row links it to this
        // attendee with object type Events.
        return query.setWhereOr(new String[]{
                QMDatabaseQuery.createParameter(QMEvent.TABLE_NAME, "limitedVisibility") + " = 0",
                QMDatabaseQuery.createParameter(QMEvent.TABLE_NAME, "eventId")
                        + " IN (SELECT objectId FROM MySchedules WHERE attendeeId = ? AND objectType = ? AND qmActive = 1)"},
                attendeeId, OBJECT_TYPE_NAME);
    }

    private QMDatabaseQuery order(QMDatabaseQuery query) {
        // Dates and times are stored as sortable text, so eventDate then startTime gives
        // chronological order; ties fall to endTime, sortOrder, then title ignoring case.
        return query.setOrderBy("eventDate", "startTime", "endTime", "sortOrder", QMDatabaseQuery.noCase("title"));
    }
}
