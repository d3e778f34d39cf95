package com.dralatix.conference.core.user;

/**
 * A snapshot of the stored user: attendee id, authentication token and logged-in flag.
 */
public class QMUser {

    public String attendeeId;
    public String authenticationToken;
    public boolean isLoggedIn;
}
