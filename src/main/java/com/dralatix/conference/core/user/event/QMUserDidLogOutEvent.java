package com.dralatix.conference.core.user.event;

/**
 * Posted when the user of an event logs out, naming the attendee who left.
 */
public class QMUserDidLogOutEvent {

    private final String attendeeId;
    private final String appId;

    public QMUserDidLogOutEvent(String attendeeId, String appId) {
        this.attendeeId = attendeeId;
        this.appId = appId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getAppId() {
        return appId;
    }
}
