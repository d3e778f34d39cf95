package com.dralatix.core.networking;

/**
 * What a call is made for: the event (app id), the locale, the signed-in attendee, and whether the
 * request is to be queued for a later replay when the server cannot be reached (cacheRequired;
 * callbackKey then names the broadcast that reports the replay).
 */
public class NetworkContext {

    private String appId;

    public String locale;

    public String attendeeId;

    public boolean cacheRequired = false;

    public String callbackKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
