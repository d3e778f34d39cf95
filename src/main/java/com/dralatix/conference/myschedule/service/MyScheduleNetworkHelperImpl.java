/*
 * Implements the My Schedule server calls for the signed-in attendee on top of ScheduleRPCHelper.
 * Each call sends a body whose first params are the app id and attendee id, and none is queued for
 * replay. On success the answer is written to MySchedules through MyScheduleDAO before the
 * callback runs. Adds and removes are also reported to analytics. Any error, including a malformed
 * answer or a failed local write, reaches the callback as a failure.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONObject;

/**
 * My Schedule over the RPCs getMySchedule, addToMySchedule (session id and type) and
 * removeFromMySchedule (entry id).
 */
public class MyScheduleNetworkHelperImpl extends ScheduleRPCHelper implements MyScheduleNetworkHelper {

    private final MyScheduleDAO mMyScheduleDAO;
    private final EventDAO mEventDAO;
    private final QMAnalyticsHelper mAnalyticsHelper;

    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent, MyScheduleDAO myScheduleDAO, EventDAO eventDAO, QMAnalyticsHelper analyticsHelper) {
        super(quickEvent);
        mMyScheduleDAO = myScheduleDAO;
        mEventDAO = eventDAO;
        mAnalyticsHelper = analyticsHelper;
    }

    @Override
    public void getMySchedule(final QMCallback<Integer> callback) {
        // Read before the call so the table is replaced for the same attendee whose id body()
        // sends.
        final String attendeeId = mUserManager.getUserAttendeeId();
        call(body("getMySchedule"), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // Non-session, non-meeting entries are dropped by the DAO, so stored can be lower
                // than the array's length.
                int stored = mMyScheduleDAO.replaceMySchedule(attendeeId, response.getJSONArray("data"));
                if (callback != null) {
                    callback.done(stored, null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(null, e);
                }
            }
        });
    }

    @Override
    public void addToMySchedule(final QMEvent event, final QMCallback<Boolean> callback) {
        // Sends the session id and the object type name of the events DAO.
        call(body("addToMySchedule").add(event.getEventId()).add(mEventDAO.getObjectTypeName()), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // Stores the entry the server returns, replacing any earlier one for that session.
                // The analytics report and the success callback follow only if this write
                // succeeds; a missing "data" ends in callback(false, e).
                mMyScheduleDAO.addMySchedule(response.getJSONObject("data"));
                mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleAdd", event.getEventId());
                if (callback != null) {
                    callback.done(true, null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(false, e);
                }
            }
        });
    }

    @Override
    public void deleteFromMySchedule(final QMMySchedule mySchedule, final QMCallback<Boolean> callback) {
        // Taken from the entry before the call, ahead of the local delete, for the analytics
        // report.
        final String objectId = mySchedule.getMyScheduleObjectId();
        // Only the entry id identifies what to remove on the server.
        call(body("removeFromMySchedule").add(mySchedule.getMyScheduleId()), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // The local row goes only after the server confirms; on failure it stays and the
                // callback gets false.
                mMyScheduleDAO.deleteMySchedule(mySchedule);
                mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleRemove", objectId);
                if (callback != null) {
                    callback.done(true, null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(false, e);
                }
            }
        });
    }
}
