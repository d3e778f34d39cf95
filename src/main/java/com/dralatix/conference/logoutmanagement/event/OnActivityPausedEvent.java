package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted when an activity of the app pauses, naming its class.
 */
public class OnActivityPausedEvent {

    private final String className;

    public OnActivityPausedEvent(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
