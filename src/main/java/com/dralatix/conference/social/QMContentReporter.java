package com.dralatix.conference.social;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * A component whose content can be reported to the server as inappropriate.
 */
public interface QMContentReporter {

    /**
     * Reports the object with the given server id; the callback gets the server's answer.
     */
    void report(String id, QMCallback<String> callback);
}
