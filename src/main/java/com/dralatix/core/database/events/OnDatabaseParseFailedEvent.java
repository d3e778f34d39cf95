package com.dralatix.core.database.events;

/**
 * Posted when data from the server could not be read into the database's objects.
 */
public class OnDatabaseParseFailedEvent {

    private final String message;

    public OnDatabaseParseFailedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
