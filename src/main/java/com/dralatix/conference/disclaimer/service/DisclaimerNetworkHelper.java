package com.dralatix.conference.disclaimer.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Fetches the event's disclaimer from the server into the database.
 */
public interface DisclaimerNetworkHelper {

    /**
     * The callback (may be null) gets true once the database holds the server's disclaimer, on
     * the main thread.
     */
    void getDisclaimer(QMCallback<Boolean> callback);
}
