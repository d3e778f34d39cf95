/*
 * Sends the getMeetings RPC through the schedule RPC base and passes the "data" object of the
 * reply to MeetingDAO.replaceMeetings, which rewrites the local meeting tables. The callback, when
 * given, receives the stored count on success or the exception on failure.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.conference.myschedule.service.ScheduleRPCHelper;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONObject;

/**
 * Fetches the attendee's quick meetings and their invitees (RPC getMeetings) into the local tables.
 */
public class MeetingsNetworkHelper extends ScheduleRPCHelper {

    private final MeetingDAO mMeetingDAO;

    public MeetingsNetworkHelper(QMQuickEvent quickEvent, MeetingDAO meetingDAO) {
        super(quickEvent);
        mMeetingDAO = meetingDAO;
    }

    /**
     * The callback gets how many meetings were stored.
     */
    public void getMeetings(final QMCallback<Integer> callback) {
        call(body("getMeetings"), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                // The tables are replaced before the callback runs, so a caller that reloads
                // inside done already sees the new rows.
                int stored = mMeetingDAO.replaceMeetings(response.getJSONObject("data"));
                // A null callback is allowed; the fetched data is still stored.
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
}
