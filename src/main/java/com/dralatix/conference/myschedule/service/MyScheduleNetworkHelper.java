package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of My Schedule. Each keeps the local MySchedules table in step with the server and
 * then calls back, from a network thread; a callback may be null.
 */
public interface MyScheduleNetworkHelper {

    /**
     * Fetches the signed-in attendee's schedule; the callback gets how many entries were stored.
     */
    void getMySchedule(QMCallback<Integer> callback);

    void addToMySchedule(QMEvent event, QMCallback<Boolean> callback);

    void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback);
}
