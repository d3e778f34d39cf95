package com.dralatix.conference.logon.event;

/**
 * Asks My Schedule to refresh after a log-in, as one step of the post-login refresh chain.
 */
public class QMPostLoginMyScheduleRefreshEvent {
}
