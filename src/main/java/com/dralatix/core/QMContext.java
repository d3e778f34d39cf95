package com.dralatix.core;

/**
 * Names the event that a piece of work belongs to; preferences, databases and logs are kept per
 * app id.
 */
public class QMContext {

    private final String appId;

    public QMContext(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
