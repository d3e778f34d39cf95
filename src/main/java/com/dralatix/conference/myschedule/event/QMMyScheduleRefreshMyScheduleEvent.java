package com.dralatix.conference.myschedule.event;

/**
 * Asks the My Schedule component to fetch the schedule from the server again.
 */
public class QMMyScheduleRefreshMyScheduleEvent {
}
