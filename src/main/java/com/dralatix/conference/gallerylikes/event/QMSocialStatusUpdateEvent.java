/*
 * A bus event carrying the name of the component whose social statuses changed; the name stays
 * null until set.
 */
package com.dralatix.conference.gallerylikes.event;

public class QMSocialStatusUpdateEvent {

    private String targetComponentName;

    public QMSocialStatusUpdateEvent() {
    }

    public void setTargetComponentName(String targetComponentName) {
        this.targetComponentName = targetComponentName;
    }

    public String getTargetComponentName() {
        return targetComponentName;
    }
}
