package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted when an activity resumes after the logged-in user was idle longer than the session's
 * idle period.
 */
public class IdleActivityEvent {
}
