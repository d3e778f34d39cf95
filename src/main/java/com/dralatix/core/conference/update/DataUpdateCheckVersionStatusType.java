package com.dralatix.core.conference.update;

/**
 * The event's status on the server: active, or archived (the app must be updated to go on).
 */
public enum DataUpdateCheckVersionStatusType {
    active,
    archived
}
