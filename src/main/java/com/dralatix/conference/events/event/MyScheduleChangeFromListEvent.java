package com.dralatix.conference.events.event;

/**
 * Posted after a session was added to or removed from My Schedule from its list row.
 */
public class MyScheduleChangeFromListEvent {

    private final String eventId;

    public MyScheduleChangeFromListEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
