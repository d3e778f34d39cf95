package com.dralatix.conference.myschedule.event;

/**
 * Posted by the My Schedule component just before it fetches the schedule from the server.
 */
public class QMMyScheduleWillRefreshMyScheduleEvent {
}
