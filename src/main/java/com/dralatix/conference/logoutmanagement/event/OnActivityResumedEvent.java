package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted when an activity of the app resumes, naming its class.
 */
public class OnActivityResumedEvent {

    private final String className;

    public OnActivityResumedEvent(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
